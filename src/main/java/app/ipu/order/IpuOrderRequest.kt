/*
 * Sends an order request and has the base class parse the response body into an IPUOdrResponse,
 * the type that responseType declares.
 */
package app.ipu.order

import android.content.Context
import app.core.net.BaseOdrRequest
import app.core.net.OdrRequestParams
import com.renvero.ipu.network.IPUOdrResponse

class IpuOrderRequest : BaseOdrRequest {
    constructor(context: Context?, params: OdrRequestParams?, path: String?)
            : super(context, params, path)

    override fun responseType(): Class<*> = IPUOdrResponse::class.java

    /**
     * Any exception during parsing or the cast is printed and gives a null result, which
     * IpuTranService's validation reports as a server error.
     */
    override fun parseResponse(response: String?): Any? {
        var ipuOdrResponse: IPUOdrResponse? = null
        try {
            ipuOdrResponse = super.parseResponse(response) as IPUOdrResponse?
            if (type == 1) {
                ipuOdrResponse?.status = 1
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ipuOdrResponse = null
        }
        return ipuOdrResponse
    }

    companion object
}
