/*
 * Wraps the AppsFlyer SDK. init wraps the caller's conversion listener with one that logs each
 * callback when asked to. On conversion data it also works out a traffic source and campaign,
 * stores them in Prefs, and hands the raw attributes to ReferrerHandler before forwarding to the
 * caller's listener, if one was given. The static appContext set by init is what getUid and the
 * event-logging helpers use, so they return empty or do nothing until init has run. The install
 * date stored by saveInstallDate decides whether a later conversion callback may overwrite the
 * saved source.
 */
package app.attribution;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.lanrilin.fff.FFActivationWrapper;

import app.sdk.EngineBridge;
import app.sdk.referrer.ReferrerHandler;
import app.sdk.util.JsonUtil;
import app.sdk.util.Prefs;
import app.logging.core.Logger;

import java.util.Date;
import java.util.Map;

public class AppsFlyerManager {
    /**
     * Application context captured by init. It stays null until then, which makes getUid return an
     * empty string and logEvent drop events.
     */
    private static Context appContext;

    /**
     * needLog only gates logging. resultListener may be null, in which case the callbacks are
     * handled here and not forwarded.
     */
    public static void init(Context context, final boolean needLog, String appsFlyerKey, final AppsFlyerConversionListener resultListener) {
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                if (needLog) {
                    for (String attrName : conversionData.keySet()) {
                        Logger.info("AppsFlyer: onAppOpenAttribution: attribute: %s = %s", attrName, conversionData.get(attrName));
                    }
                }
                if (resultListener != null)
                    resultListener.onAppOpenAttribution(conversionData);
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                if (needLog)
                    Logger.warn("AppsFlyer: onAttributionFailure: %s", errorMessage);
                if (resultListener != null) {
                    resultListener.onAttributionFailure(errorMessage);
                }
            }

            @Override
            public void onConversionDataSuccess(Map<String, Object> data) {
                if (needLog) {
                    for (String attrName : data.keySet()) {
                        Logger.info("AppsFlyer: onConversionDataLoaded: attribute: %s = %s", attrName, data.get(attrName));
                    }
                }
                // Source rule, compared case-insensitively: an organic af_status keeps the status
                // text as received (e.g. "Organic"), non-organic is replaced by media_source or by
                // empty when that is absent, any other status gives empty, and a missing af_status
                // leaves the empty default.
                String source = "";
                try {
                    Object afStatus = data.get("af_status");
                    if (null != afStatus) {
                        source = afStatus.toString();
                        if (!source.toLowerCase().equals("organic")) {
                            if (source.toLowerCase().equals("non-organic")) {
                                Object mediaSource = data.get("media_source");
                                source = null != mediaSource ? mediaSource.toString() : "";
                            } else {
                                source = "";
                            }
                        }
                    }
                    String campaign = "";
                    Object campaignValue = data.get("campaign");
                    if (null != campaignValue) {
                        campaign = campaignValue.toString();
                    }
                    Object campaignId = data.get("campaign_id");
                    if (null != campaignId) {
                        campaignId.toString();
                    }
                    // The install date is a millisecond timestamp string. A non-numeric value
                    // makes Long.valueOf throw, and the catch below then skips every Prefs write
                    // and the referrer save.
                    boolean needToInitAf = true;
                    String date = getInstallDate();
                    if (!date.equals("")) {
                        Date currentDate = new Date(System.currentTimeMillis());
                        long differTime = Math.abs(currentDate.getTime() - Long.valueOf(date));
                        Logger.debug("相差时间:%s", differTime + "");
                        Logger.debug("相差天数:%s", differTime / (1000 * 60 * 60 * 24) + "");
                        // Whole days are counted by integer division, so the window stays open
                        // below three full days: 2.9 days gives 2 and keeps needToInitAf true,
                        // while exactly 3 days gives 3 and makes it false.
                        needToInitAf = !(differTime / (1000 * 60 * 60 * 24) >= 3);
                    }
                    Logger.debug("needToInitAf:%s", needToInitAf ? "true" : "false");
                    // Outside the window a saved source is kept, but it is still filled in if
                    // nothing was saved yet. The campaign below is overwritten on every callback.
                    if (needToInitAf || getSource().equals("")) {
                        Prefs.putString("af_source", source);
                    }
                    Prefs.putString("af_campaign", campaign);

                    // Builds a query-style string of every attribute with a non-null value, e.g.
                    // a=1&b=2; the substring below drops the trailing ampersand.
                    StringBuilder info = new StringBuilder();
                    for (String attrName : data.keySet()) {
                        Object attrValue = data.get(attrName);
                        if (null == attrValue) {
                            continue;
                        }
                        info.append(attrName).
                                append("=").append(attrValue.toString()).append("&");
                    }
                    if (ReferrerHandler.saveReferrer(info.substring(0, info.length() - 1), source, campaign, "APPSFLYER")) {
                        // The engine event fires only when ReferrerHandler reports that it saved
                        // the referrer.
                        EngineBridge.emitEvent("FFEvent.OnRefferReceived");
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }


                if (resultListener != null)
                    resultListener.onConversionDataSuccess(data);
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                if (needLog)
                    Logger.warn("AppsFlyer: onConversionFailure: %s", errorMessage);
                if (resultListener != null)
                    resultListener.onConversionDataFail(errorMessage);
            }
        };
        // Storing the application context means the static field holds no Activity or other
        // short-lived context.
        appContext = context.getApplicationContext();
        // Preinstall attribution is set before init and start, using a fixed string together with
        // the channel and sub-channel from FFActivationWrapper.
        AppsFlyerLib.getInstance().setPreinstallAttribution("adsqixi_int",FFActivationWrapper.channel(),FFActivationWrapper.subChannel());
        AppsFlyerLib.getInstance().init(appsFlyerKey, conversionListener, appContext);
        AppsFlyerLib.getInstance().start(appContext);
    }

    public static String getCampaign() {
        return Prefs.getString("af_campaign", "");

    }
    /**
     * Returns the timestamp saved by saveInstallDate, or empty if it was never called. In that
     * case the conversion callback treats the source as always writable.
     */
    public static String getInstallDate(){
        Logger.debug("AppsFlyer getInstallDate:%s",Prefs.getString("af_install_date", ""));
        return Prefs.getString("af_install_date", "");
    }
    public static String getSource() {
        return Prefs.getString("af_source", "");
    }
    /**
     * Overwrites the stored date with the current epoch milliseconds on every call, which restarts
     * the three-day window.
     */
    public static void saveInstallDate(){
        Date currentDate = new Date(System.currentTimeMillis());
        long timeStamp = currentDate.getTime();
        Logger.debug("AppsFlyer saveInstallDate:%s",timeStamp+"");
        Prefs.putString("af_install_date", timeStamp+"");
    }
    public static String getUid() {
        String uid = "";
        if (appContext != null) {
            uid = AppsFlyerLib.getInstance().getAppsFlyerUID(appContext);
        }
        return uid;
    }

    /**
     * Empty or null JSON logs the event with no values; otherwise JsonUtil parses the string into
     * a map.
     */
    public static void logEventWithJson(String eventName, String jsonAsString) {
        if (TextUtils.isEmpty(jsonAsString)) {
            logEvent(appContext, eventName, null);
        } else {
            logEvent(appContext, eventName, JsonUtil.parseJsonToMap(jsonAsString));
        }
    }

    public static void logEventWithBundle(String eventName, Bundle bundle) {
        logEvent(appContext, eventName, JsonUtil.bundleToMap(bundle));
    }

    /**
     * A null context returns silently with no log. The request listener only logs success, or the
     * SDK's error code and message.
     */
    public static void logEvent(Context context, final String eventName, Map<String, Object> map) {
        if (context == null) {
            return;
        }
        AppsFlyerLib.getInstance().logEvent(context, eventName, map, new AppsFlyerRequestListener() {
            @Override
            public void onError(int code, @NonNull String msg) {
                Logger.info("AppsFlyer logEvent %s fail, code : %d, msg : %s", eventName, code, msg);
            }

            @Override
            public void onSuccess() {
                Logger.info("AppsFlyer logEvent %s success", eventName);
            }
        });
    }

    public static void setOutOfStore(String outOfStore) {
        AppsFlyerLib.getInstance().setOutOfStore(outOfStore);
    }
}
