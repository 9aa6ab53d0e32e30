/*
 * Forwards event logging to AppsFlyerManager, with parameters passed as a JSON string. It also
 * exposes the manager's user id, campaign and source, each turned into "" when null or empty.
 */
package com.lanrilin.fff.appsflyer;

import android.text.TextUtils;

import app.attribution.AppsFlyerManager;

public class FFAppsFlyerWrapper {

    public static void logEvent(String event) {
        // The one-argument form sends the event with null parameters.
        logEvent(event, null);
    }

    public static void logEvent(String event, String parameters) {
        AppsFlyerManager.logEventWithJson(event, parameters);
    }

    public static String appsFlyerUid() {
        String uid = AppsFlyerManager.getUid();
        if (TextUtils.isEmpty(uid)) {
            uid = "";
        }
        return uid;
    }

    public static String campaign() {
        String campaign = AppsFlyerManager.getCampaign();
        if (TextUtils.isEmpty(campaign)) {
            campaign = "";
        }
        return campaign;
    }

    public static String trackerName() {
        // trackerName reports the manager's source value.
        String source = AppsFlyerManager.getSource();
        if (TextUtils.isEmpty(source)) {
            source = "";
        }
        return source;
    }
}
