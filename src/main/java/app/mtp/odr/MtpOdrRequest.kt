package app.mtp.odr

import android.content.Context
import app.core.net.BaseOdrRequest
import app.core.net.OdrRequestParams
import com.renvero.mtpnosdk.network.MtpNoSdkOdrResponse

class MtpOdrRequest(
    context: Context?,
    params: OdrRequestParams?,
    tag: String?
) : BaseOdrRequest(context, params, tag) {

    override fun responseType(): Class<*> = MtpNoSdkOdrResponse::class.java

    companion object {}

    /**
     * Casts the base response to MtpNoSdkOdrResponse and, when type is 1, forces its status to 1;
     * any exception, including a failed cast, is logged and turns into a null result.
     */
    override fun request(tag: String?): Any? {
        return try {
            val resp = super.request(tag) as MtpNoSdkOdrResponse?
            if (type == 1 && resp != null) {
                resp.setStatus(1)
            }
            resp
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
