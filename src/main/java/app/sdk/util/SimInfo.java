package app.sdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class SimInfo {

    /**
     * The service is looked up again on every call; nothing is cached.
     */
    private static TelephonyManager tm(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** MCC+MNC of the registered network. */
    public static String getNetOperator(Context context) {
        return tm(context).getNetworkOperator();
    }

    /** MCC+MNC of the SIM. */
    public static String getSimOperator(Context context) {
        return tm(context).getSimOperator();
    }

    /** The SIM's country code, else the network's. */
    public static String getCountryIso(Context context) {
        // A null or empty SIM country code falls back to the registered network's code.
        String iso = tm(context).getSimCountryIso();
        return TextUtils.isEmpty(iso) ? tm(context).getNetworkCountryIso() : iso;
    }
}
