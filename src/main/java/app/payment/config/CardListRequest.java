package app.payment.config;

import android.content.Context;

import com.renvero.yapsdk.yap.network.response.CardListResponse;

import java.util.Map;
import java.util.TreeMap;

import app.core.net.BaseOdrRequest;
import app.core.net.Callback;
import app.core.net.OdrRequestParams;

/**
 * Asks the payment server for the cards saved under a phone number (CardListResponse).
 */
public class CardListRequest extends BaseOdrRequest {

    public CardListRequest(Context context, OdrRequestParams params, String api) {
        super(context, params, api);
    }

    @Override
    protected Class<?> responseType() {
        return CardListResponse.class;
    }

    /**
     * Null arguments are sent as "", so all three keys are always present.
     */
    public static CardListRequest create(Context context, String phone, String tranType, String mid,
                                         boolean debug, Callback callback) {
        OdrRequestParams params = new OdrRequestParams();
        params.setHost(debug ? DEBUG_HOST : RELEASE_HOST);
        params.setPath(CARD_LIST_PATH);
        params.setCallback(callback);
        // TreeMap keeps the parameters in key order.
        Map<String, String> map = new TreeMap<>();
        map.put("phone_number", phone == null ? "" : phone);
        map.put("sdk_pay_type", tranType == null ? "" : tranType);
        map.put("mid", mid == null ? "" : mid);
        params.setParams(map);
        // The path also serves as the request's api.
        return new CardListRequest(context, params, CARD_LIST_PATH);
    }
}
