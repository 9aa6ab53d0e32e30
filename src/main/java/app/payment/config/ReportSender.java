package app.payment.config;

import android.content.Context;

import com.renvero.yapsdk.yap.network.response.SendTranParamResponse;

import java.util.Map;
import java.util.TreeMap;

import app.core.net.BaseOdrRequest;
import app.core.net.Callback;
import app.core.net.OdrRequestParams;
import app.tran.TranService;

/**
 * Asks the payment server for the result of an order (SendTranParamResponse).
 */
public class ReportSender extends BaseOdrRequest {

    public ReportSender(Context context, OdrRequestParams params, String api) {
        super(context, params, api);
    }

    @Override
    protected Class<?> responseType() {
        return SendTranParamResponse.class;
    }

    /**
     * Null arguments are sent as "", so the fixed keys are always present.
     */
    public static ReportSender create(Context context, String mid, String odrId, String txnId, String tranType,
                                      Map<String, String> extras, String uid, Callback callback) {
        OdrRequestParams params = new OdrRequestParams();
        // The host follows the service's debug flag, not a caller argument.
        params.setHost(TranService.getInstance().isDebug() ? DEBUG_HOST : RELEASE_HOST);
        params.setPath(RESULT_PATH);
        params.setUid(uid);
        params.setCallback(callback);
        Map<String, String> map = new TreeMap<>();
        // Extras go in first, so a same-named fixed key below replaces the extra's value.
        if (extras != null)
            map.putAll(extras);
        map.put("mid", mid == null ? "" : mid);
        map.put("order_id", odrId == null ? "" : odrId);
        map.put("txn_id", txnId == null ? "" : txnId);
        map.put("sdk_pay_type", tranType == null ? "" : tranType);
        map.put("uid", uid == null ? "" : uid);
        params.setParams(map);
        return new ReportSender(context, params, RESULT_PATH);
    }
}
