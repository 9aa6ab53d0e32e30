/*
 * Turns the network result of a FenviNia transfer request into a call on the host's TranCallback,
 * always passing the order id from host.odrResponse. Nothing happens when host.callback is null,
 * and both a null response and a network error report onFail.
 */
package app.fenvinia;

import com.renvero.yapsdk.yap.model.TranError;
import com.renvero.yapsdk.yap.network.response.SendTranParamResponse;

import app.core.net.Callback;
import app.transfer.order.TranCallback;
import app.payment.core.ResponseFormatter;
import app.core.util.Logger;

public class FenviNiaTranCallback implements Callback {
    public final FenviNiaTranService host;

    public FenviNiaTranCallback(FenviNiaTranService host) {
        this.host = host;
    }

    @Override
    public void onResult(Object result, Object subhost, boolean hasError) {
        // Any non-null result of another type throws ClassCastException here.
        SendTranParamResponse response = (SendTranParamResponse) result;
        TranCallback callback = host.callback;
        if (callback != null) {
            if (response != null) {
                Logger.info(FenviNiaTranService.TAG, ResponseFormatter.format(response));
                // status 2 succeeds, 3 fails with the response message, any other status fails
                if (response.getTranStatus() == 2) {
                    host.callback.onSuccess(host.odrResponse.getOdrId());
                } else if (response.getTranStatus() == 3) {
                    // A failed transfer is reported with error code 4 and the server's message.
                    host.callback.onError(new TranError(4, response.getResMsg()), host.odrResponse.getOdrId());
                } else {
                    host.callback.onFail(host.odrResponse.getOdrId());
                }
            } else {
                // Every branch reads host.odrResponse, so it must be set before this callback
                // fires.
                callback.onFail(host.odrResponse.getOdrId());
            }
        }

    }

    @Override
    public void onError(Exception error, Object subhost) {
        if (host.callback != null) {
            host.callback.onFail(host.odrResponse.getOdrId());
        }
    }

}
