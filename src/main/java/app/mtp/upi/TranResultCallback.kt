/*
 * Turns the answer of a payment status query into a call on the service's callback. A reply with
 * status 2 reports success. Status 3 reports failure. Every other status, a null reply or a
 * network error reports pending, each time with the order id. Nothing is reported when the service
 * has no callback.
 */
package app.mtp.upi

import app.core.util.Logger
import app.core.net.Callback
import app.payment.core.ResponseFormatter
import com.renvero.yapsdk.yap.model.TranError
import com.renvero.yapsdk.yap.network.response.SendTranParamResponse

class TranResultCallback(
        val service: MtpNoSdkServiceImpl) : Callback {

    override fun onResult(result: Any?, extra: Any?,  isCache: Boolean) {
        val queryResponse: SendTranParamResponse? = result as SendTranParamResponse?
        service.callback?.run {
            if (queryResponse != null) {
                Logger.debug(MtpNoSdkServiceImpl.LOG_TAG, ResponseFormatter.format(queryResponse))
                // For status 3, the error uses code 4 and the message from the reply.
                when (queryResponse.getTranStatus()) {
                    2 -> onSuccess(service.odrResponse?.odrId)
                    3 -> {
                        val error = TranError(4, queryResponse.getResMsg())
                        onFailure(error, service.odrResponse?.odrId)
                    }
                    else -> onPending(service.odrResponse?.odrId)
                }
            } else onPending(service.odrResponse?.odrId)
        }
    }

    /**
     * A failed query gives no final answer, so the order is left pending.
     */
    override fun onError(e: Exception?, extra: Any?) {
        service.callback?.run {
            onPending(service.odrResponse?.odrId)
        }
    }
}
