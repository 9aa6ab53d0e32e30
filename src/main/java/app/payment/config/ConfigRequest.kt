/*
 * Builds and parses the transaction configuration request. The nested Builder turns a TranOdr into
 * OdrRequestParams. It sets the GET or POST mode, the config path, the uid, the callback and, in
 * debug mode, the debug host, then adds a sorted map of order fields. ConfigRequest hands these to
 * BaseOdrRequest. When a body arrives, parseResponse runs the base parser, casts the result to
 * ConfigResponse and may force its status. Callers reach the builder through the shared factory
 * instance.
 */
package app.payment.config

import android.content.Context
import android.text.TextUtils
import app.core.device.DeviceInfo
import app.core.net.BaseOdrRequest
import app.core.net.Callback
import app.core.net.OdrRequestParams
import app.payment.core.ParamKeys
import app.tran.TranService
import com.renvero.yapsdk.yap.model.TranOdr
import com.renvero.yapsdk.yap.network.response.ConfigResponse
import java.util.TreeMap

class ConfigRequest(context: Context, params: OdrRequestParams, api: String) :
    BaseOdrRequest(context, params, api) {
    /**
     * Names ConfigResponse as the expected response class; parseResponse casts the base result to
     * the same type, so the two must stay in step.
     */
    override fun responseType(): Class<*> = ConfigResponse::class.java

    /**
     * A failure in the base parser or in the cast is caught and returns null, so callers get null
     * both for an unparsed body and for an error.
     */
    override fun parseResponse(body: String): ConfigResponse? {
        var configResponse: ConfigResponse? = null
        try {
            configResponse = super.parseResponse(body) as ConfigResponse?
            // When the request type is 1, the status is copied onto the parsed response; a null
            // response is left as null.
            if (type == 1 && configResponse != null) {
                configResponse.status = 1
            }
        } catch (e: Exception) {
            e.printStackTrace()
            configResponse = null
        }
        return configResponse
    }

    class Builder {
        fun build(
            context: Context,
            tranOdr: TranOdr,
            usePost: Boolean,
            listener: Callback
        ): ConfigRequest {
            val params = OdrRequestParams()
            if (usePost) {
                params.mode = BaseOdrRequest.MODE_POST
            } else {
                params.mode = BaseOdrRequest.MODE_GET
            }
            params.path = BaseOdrRequest.TRAN_CONFIG_PATH
            params.uid = tranOdr.uid
            params.callback = listener
            if (TranService.getInstance().isDebug()) params.host = BaseOdrRequest.DEBUG_HOST
            // TreeMap keeps keys in sorted order, so the parameters iterate alphabetically by key
            // whatever order they are inserted in.
            val map = TreeMap<String, String>()
            // These keys are always sent; a null order field becomes an empty string rather than a
            // missing key.
            map[ParamKeys.orderIdKey] = (tranOdr.mOdrId ?: "")
            map["uid"] = (tranOdr.uid ?: "")
            map["mid"] = (tranOdr.mid ?: "")
            map["pay_amount"] = (tranOdr.tranAmt ?: "")
            map["callback_url"] = (tranOdr.callbackUrl ?: "")
            map["checksum"] = tranOdr.checksum
            // Optional fields are added only when non-empty, so a null or empty value leaves the
            // key out entirely instead of sending "".
            if (!TextUtils.isEmpty(tranOdr.returnUrl)) {
                map["return_url"] = tranOdr.returnUrl
            }
            if (!TextUtils.isEmpty(tranOdr.unit)) {
                map["unit"] = tranOdr.unit
            }
            if (!TextUtils.isEmpty(tranOdr.phoneNumber)) {
                map["phone_number"] = tranOdr.phoneNumber
            }
            if (!TextUtils.isEmpty(tranOdr.channelId)) {
                map["channel_id"] = tranOdr.channelId
            }
            if (!TextUtils.isEmpty(tranOdr.odrName)) {
                map[ParamKeys.odrNameKey] = tranOdr.odrName
            }
            if (!TextUtils.isEmpty(tranOdr.country)) {
                // The order's country is sent under the "location" key.
                map["location"] = tranOdr.country
            }
            if (!TextUtils.isEmpty(tranOdr.userName)) {
                map["user_name"] = tranOdr.userName
            }
            if (!TextUtils.isEmpty(tranOdr.email)) {
                map["email"] = tranOdr.email
            }
            if (!TextUtils.isEmpty(tranOdr.tranChannel)) {
                map["pay_channel"] = tranOdr.tranChannel
            }
            // The device advertising id is read each time a request is built and is sent only when
            // non-empty.
            val gaid = DeviceInfo.gaid
            if (!TextUtils.isEmpty(gaid)) {
                map["gaid"] = gaid
            }
            params.params = map
            // The config path is passed both as params.path and as the api argument of the
            // constructor.
            return ConfigRequest(context, params, BaseOdrRequest.TRAN_CONFIG_PATH)
        }
    }

    companion object {
        @JvmField
        val factory = Builder()
    }
}
