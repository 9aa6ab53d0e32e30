/*
 * Turns the server's reply to a transaction report into one outcome on the service's callback,
 * always tagged with the service's order id; nothing runs when the service has no callback.
 */
package webpay.tran

import app.core.util.Logger
import app.core.net.Callback
import app.payment.core.ResponseFormatter
import com.renvero.yapsdk.yap.model.TranError
import com.renvero.yapsdk.yap.network.response.SendTranParamResponse

class SendTranParamListener(@JvmField val service: WebTranService) : Callback {
    override fun onSuccess(obj: Any?, tag: Any?, isForceNet: Boolean) {
        val response = obj as SendTranParamResponse?
        val callback = service.callback ?: return
        if (response != null) {
            Logger.info(WebTranService.TAG, ResponseFormatter.format(response))
            // Status 2 succeeds and 3 errors with code 4 and the server message; any other status,
            // a null reply or a network failure counts as failed.
            when (response.tranStatus) {
                2 -> callback.onSuccess(service.response?.odrId)
                3 -> callback.onError(TranError(4, response.resMsg), service.response?.odrId)
                else -> callback.onFailed(service.response?.odrId)
            }
        } else callback.onFailed(service.response?.odrId)
    }

    override fun onFailure(ex: Exception?, isForceNet: Any?) {
        val callback = service.callback ?: return
        callback.onFailed(service.response?.odrId)
    }
}
