package sdk.yap.core.app.net.request;

import android.content.Context;

import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.model.TranOption;
import com.renvero.yapsdk.yap.network.response.WaltsListResponse;

import java.util.Map;
import java.util.TreeMap;

import app.core.net.BaseOdrRequest;
import app.core.net.Callback;
import app.core.net.OdrRequestParams;
import app.payment.core.ParamKeys;

/**
 * Asks the payment server for the wallets an order can pay with (WaltsListResponse).
 */
public class WaltsListRequest extends BaseOdrRequest {

    public WaltsListRequest(Context context, OdrRequestParams params, String api) {
        super(context, params, api);
    }

    @Override
    protected Class<?> responseType() {
        return WaltsListResponse.class;
    }

    public static WaltsListRequest create(Context context, TranOdr odr, boolean debug, Callback callback) {
        OdrRequestParams params = new OdrRequestParams();
        // The debug flag alone picks the host; the path and api are the same for both.
        params.setHost(debug ? DEBUG_HOST : RELEASE_HOST);
        params.setPath(WALTS_LIST_PATH);
        params.setCallback(callback);
        // A TreeMap keeps the parameters in key order, so they go out sorted by key whatever order
        // they are put in.
        Map<String, String> map = new TreeMap<>();
        // With a null order no uid is set and no parameters are sent, but the request is still
        // built.
        if (odr != null) {
            params.setUid(odr.getUid());
            map.put(ParamKeys.orderIdKey, value(odr.getmOdrId()));
            map.put("mid", value(odr.getMid()));
            map.put("uid", value(odr.getUid()));
            map.put("phone_number", value(odr.getPhoneNumber()));
            map.put("location", value(odr.getCountry()));
            map.put("sdk_pay_type", value(odr.getTranType(TranOption.WALTS, null)));
        }
        params.setParams(map);
        return new WaltsListRequest(context, params, WALTS_LIST_PATH);
    }

    /**
     * Null fields are sent as "", so every key is always present once there is an order.
     */
    private static String value(String s) {
        return s == null ? "" : s;
    }
}
