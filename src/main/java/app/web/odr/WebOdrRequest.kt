/*
 * Requests an order whose body parses into WebOdrResponse. When type equals 1, the parsed response
 * gets status 1. Any exception while parsing is printed and yields null.
 */
package app.web.odr

import android.content.Context
import app.core.net.BaseOdrRequest
import app.core.net.OdrRequestParams
import com.renvero.webyap.yap.network.WebOdrResponse

class WebOdrRequest : BaseOdrRequest {

    constructor(context: Context, params: OdrRequestParams?, api: String?) : super(context, params, api)

    override fun responseType(): Class<*> = WebOdrResponse::class.java

    override fun parseResponse(body: String?): Any? {
        try {
            val odrResponse: WebOdrResponse? = super.parseResponse(body) as WebOdrResponse?
            if (type == 1) {
                if (odrResponse != null) {
                    odrResponse.status = 1
                }
            }
            return odrResponse
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    companion object
}
