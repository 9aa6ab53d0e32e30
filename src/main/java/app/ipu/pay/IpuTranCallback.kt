/*
 * Turns the server's answer to a sent order report into one call on the impl's listener, tagged
 * with the odrId of the impl's order response. IpuTranService.onActivityResult creates it with the
 * impl that opened the payment, so the listener and odrResponse are read as they stand when the
 * answer arrives. onResult calls nothing when the listener is null.
 */
package app.ipu.pay

import app.core.util.Logger
import app.core.net.Callback
import app.payment.core.ResponseFormatter
import com.renvero.yapsdk.yap.model.TranError
import com.renvero.yapsdk.yap.network.response.SendTranParamResponse

class IpuTranCallback(val service: IpuTranServiceImpl) : Callback {
    override fun onError(e: Exception?, arg: Any?) {
        val listener = service.listener
        listener?.onFailed(service.odrResponse?.odrId)
    }

    override fun onResult(response: Any?, arg: Any?, ok: Boolean) {
        val callbackResponse = response as SendTranParamResponse?
        val listener = service.listener
        if (listener != null) {
            if (callbackResponse == null) {
                listener.onFailed(service.odrResponse?.odrId)
            } else {
                Logger.debug(IpuTranServiceImpl.LOG_TAG, ResponseFormatter.format(callbackResponse))
                // Status 2 maps to onSuccess, 3 maps to onError with code 4 and the server
                // message, and any other value, such as 0, maps to onFailed.
                when (callbackResponse.tranStatus) {
                    2 -> {
                        listener.onSuccess(service.odrResponse?.odrId)
                    }
                    3 -> {
                        val error =
                            TranError(4, callbackResponse.resMsg)
                        listener.onError(error, service.odrResponse?.odrId)
                    }
                    else -> {
                        listener.onFailed(service.odrResponse?.odrId)
                    }
                }
            }
        }
    }
}
