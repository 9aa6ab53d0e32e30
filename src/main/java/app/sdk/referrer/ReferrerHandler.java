package app.sdk.referrer;

import android.content.Context;
import android.text.TextUtils;

import app.sdk.EngineBridge;
import app.sdk.util.AppVersion;
import app.sdk.util.Prefs;
import app.sdk.util.SimInfo;

import java.util.Locale;

/**
 * The install's activation facts: first open, versions, and the install referrer with its source
 * (channel), campaign (sub-channel) and provider (who). The launch facts are taken once per process,
 * on first use.
 */
public class ReferrerHandler {
    private static boolean firstOpen;
    private static boolean firstOpenAfterUpdate;
    private static String lastVersionName;

    static {
        // Runs once per process, on the first use of the class, so every getter sees the launch
        // facts already recorded.
        Context context = EngineBridge.getContext();
        String current = AppVersion.getVersionName(context);
        // Read before the current version is written below, so it holds the previous launch's
        // version.
        lastVersionName = Prefs.getString("ref_last_version", "");
        firstOpen = TextUtils.isEmpty(Prefs.getString("ref_first_open_time", ""));
        // Never true on a first open, since there is no earlier version to compare.
        firstOpenAfterUpdate = !firstOpen && !lastVersionName.equals(current);
        if (firstOpen) {
            // Written only on the first open, so this time never moves afterwards.
            Prefs.putString("ref_first_open_time", String.valueOf(System.currentTimeMillis()));
        }
        Prefs.putString("ref_last_version", current);
    }

    public static boolean isFirstOpen() {
        return firstOpen;
    }

    public static boolean isFirstOpenAfterUpdate() {
        return firstOpenAfterUpdate;
    }

    public static String getChannel() {
        return Prefs.getString("ref_source", "");
    }

    public static String getSubChannel() {
        return Prefs.getString("ref_campaign", "");
    }

    public static String getWho() {
        return Prefs.getString("ref_from", "");
    }

    /**
     * "" until a referrer is saved.
     */
    public static String getInstallInfo() {
        return Prefs.getString("ref_info", "");
    }

    /**
     * 0 when the package info can't be read.
     */
    public static long getInstallTime() {
        Context context = EngineBridge.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getFirstOpenTime() {
        // Loading the class writes the first-open time, so the "0" default is not reached through
        // this call.
        return Long.parseLong(Prefs.getString("ref_first_open_time", "0"));
    }

    public static String getCurrentVersionName() {
        return AppVersion.getVersionName(EngineBridge.getContext());
    }

    /** The version of the previous launch; "" on the first open. */
    public static String getLastVersionName() {
        return lastVersionName;
    }

    /** The SIM's or network's country, else the locale's, lower-case. */
    public static String getCountry(Context context) {
        String country = SimInfo.getCountryIso(context);
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // The locale's country may be "", which stays "".
        return country.toLowerCase(Locale.ROOT);
    }

    /**
     * Stores the referrer and its source, campaign and provider; true when it differs from the one
     * stored.
     */
    public static boolean saveReferrer(String referrer, String source, String campaign, String from) {
        // referrer must not be null; the same referrer again writes nothing and returns false.
        if (referrer.equals(getInstallInfo())) {
            return false;
        }
        Prefs.putString("ref_info", referrer);
        Prefs.putString("ref_source", source);
        Prefs.putString("ref_campaign", campaign);
        Prefs.putString("ref_from", from);
        return true;
    }
}
