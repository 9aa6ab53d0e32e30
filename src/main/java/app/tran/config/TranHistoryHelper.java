/*
 * Static helpers for transfer types. They find the handler for a type across the plugins that
 * TranSdk registers, check whether a payment option is supported on a channel, map an integer code
 * to a TranOption, and save a formatted config response in Prefs under a key made from merchant
 * id, country and channel. Type lookups go through findTranType, so both hasTranType and
 * supportsTran use the same first-match plugin order. The instance fields only hold the order and
 * callback passed to the constructor.
 */
package app.tran.config;

import android.text.TextUtils;

import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.model.TranOption;
import com.renvero.yapsdk.yap.network.response.ConfigResponse;

import app.tran.TranSdk;
import app.transfer.TranHandler;
import app.transfer.TranPlugin;
import app.payment.core.ResponseFormatter;
import app.core.util.Prefs;

import java.util.Iterator;
import java.util.Map;

public class TranHistoryHelper {

    public final TranOdr tranOdr;
    public final Callback callback;

    public TranHistoryHelper(TranOdr tranOdr, Callback callback) {
        this.tranOdr = tranOdr;
        this.callback = callback;
    }

    public interface Callback {
    }

    /**
     * An empty type returns false before any plugin is searched; otherwise the result is true when
     * some plugin maps the type to a handler.
     */
    public static boolean hasTranType(String type)  {
        if (TextUtils.isEmpty(type)) return false;
        return findTranType(type) != null;
    }

    public static TranHandler findTranType(String type) {
        if (TextUtils.isEmpty(type)) return null;
        TranHandler tranHandler = null;
        // Plugins are searched in the order getAdapters returns them, and the loop stops at the
        // first non-null handler. A type registered by two plugins therefore resolves to the
        // earlier one.
        for (TranPlugin tranPlugin : TranSdk.getAdapters()) {
            if ((tranHandler = tranPlugin.plugins.get(type)) != null) {
                break;
            }
        }
        return tranHandler;
    }

    /**
     * A null order is ignored. A later save for the same mid, country and channel overwrites the
     * earlier entry.
     */
    public static void saveHistory(TranOdr tranOdr, ConfigResponse response) {
        if (tranOdr == null) return;
        String key = buildHistoryKey(tranOdr.getMid(), tranOdr.getCountry(), tranOdr.getChannelId());
        String txt = ResponseFormatter.format(response);
        Prefs.of(TranSdk.getApplication()).put(key, txt);
    }

    public static String buildHistoryKey(String mid, String country, String channel) {
        String key = "history_tran_type_";
        // Null parts become empty so the key keeps its shape. For example, mid "m1", country null
        // and channel "web" give "history_tran_type_m1__web".
        if (mid == null) mid = "";
        if (country == null) country = "";
        if (channel == null) channel = "";
        return key + mid + "_" + country + "_" + channel;
    }

    public static boolean supportsTran(String type, TranOption tranOption, String channel) {
        // A missing channel or option is never supported, whether or not a type is given.
        if (TextUtils.isEmpty(channel)) return false;
        if (tranOption == null) return false;

        if (TextUtils.isEmpty(type)) {
            // No type given: any handler of any plugin that supports the option will do
            for (TranPlugin tranPlugin : TranSdk.getAdapters()) {
                boolean flag = false;
                if (!TextUtils.isEmpty(channel)) {
                    Iterator<Map.Entry<String, TranHandler>> iterator = tranPlugin.plugins.entrySet().iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getValue().supportsFor(tranOption, channel)) {
                            flag = true;
                            break;
                        }
                    }
                }
                if (flag) {
                    return flag;
                }
            }
        } else {
            // With a type, only the first handler found for it decides. A type that no plugin
            // knows returns false.
            TranHandler tranHandler = findTranType(type);
            if (tranHandler != null) return tranHandler.supportsFor(tranOption, channel);
        }
        return false;
    }

    /**
     * Codes 3 and 4 share "Upi", codes 5 and 6 share "Wallets", and codes 7 and 8 share "Net
     * Banking". Any other code, such as 1 or 9, passes the empty name to TranOption.get.
     */
    public static TranOption optionForType(int type) {
        String name = "";
        switch (type) {
            case 2 :
                name = "Card";
                break;
            case 3 :
            case 4 :
                name = "Upi";
                break;
            case 5 :
            case 6 :
                name = "Wallets";
                break;
            case 7 :
            case 8 :
                name = "Net Banking";
                break;
            case 10 :
                name = "SimplePay";
                break;
            default:
                break;
        }
        return TranOption.get(name);
    }
}
