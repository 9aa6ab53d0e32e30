/*
 * Carries one web payment's order and server reply between WebTranImpl and SendTranParamListener;
 * TAG labels its log lines.
 */
package webpay.tran

import app.core.util.Logger
import app.transfer.order.BaseTranService
import com.renvero.webyap.yap.network.WebOdrResponse
import com.renvero.yapsdk.yap.model.TranOdr

class WebTranService : BaseTranService<WebOdrResponse?>() {
    @JvmField
    var tranOdr: TranOdr? = null
    @JvmField
    var response: WebOdrResponse? = null

    companion object {
        @JvmField
        val TAG = Logger.LogTag("WebServiceImpl")
    }
}
