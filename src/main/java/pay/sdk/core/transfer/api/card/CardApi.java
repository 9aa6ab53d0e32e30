package pay.sdk.core.transfer.api.card;

import android.content.Context;

import com.renvero.yapsdk.yap.network.response.DeleteCardResponse;

import java.util.Map;
import java.util.TreeMap;

import app.core.net.BaseOdrRequest;
import app.core.net.Callback;
import app.core.net.OdrRequestParams;

/**
 * Asks the payment server to delete a saved card (DeleteCardResponse).
 */
public class CardApi extends BaseOdrRequest {

    public CardApi(Context context, OdrRequestParams params, String api) {
        super(context, params, api);
    }

    @Override
    protected Class<?> responseType() {
        return DeleteCardResponse.class;
    }

    public static CardApi deleteCard(Context context, String callUrl, String cardId, String tranType, String mid,
                                     boolean debug, Callback callback) {
        OdrRequestParams params = new OdrRequestParams();
        params.setHost(debug ? DEBUG_HOST : RELEASE_HOST);
        params.setPath(CARD_DELETE_PATH);
        params.setCallback(callback);
        // TreeMap keeps the keys sorted, so the parameters go out in a fixed alphabetical order.
        Map<String, String> map = new TreeMap<>();
        // Null values become empty strings, so every key is always sent.
        map.put("callback_url", callUrl == null ? "" : callUrl);
        map.put("card_id", cardId == null ? "" : cardId);
        map.put("sdk_pay_type", tranType == null ? "" : tranType);
        map.put("mid", mid == null ? "" : mid);
        params.setParams(map);
        return new CardApi(context, params, CARD_DELETE_PATH);
    }
}
