/*
 * Sends each reported analytics event to two places: it stores the event through EventLogger and
 * forwards it to the attribution wrapper. Three overloads cover events with no payload, a JSON
 * string payload and a Bundle payload.
 */
package org.cocos2dx.javascript.analysis;

import android.os.Bundle;

import com.lanrilin.fff.appsflyer.FFAppsFlyerWrapper;

import app.attribution.AppsFlyerManager;
import app.event.EventLogger;
import app.sdk.util.JsonUtil;
import app.logging.core.Logger;

public class AnalysisWrapper {
    public static void logEvent(String eventName) {
        Logger.info("上报事件 %s", eventName);
        EventLogger.logEvent(eventName);
        FFAppsFlyerWrapper.logEvent(eventName);
    }

    /**
     * The JSON string is parsed before EventLogger gets it, but the attribution manager receives
     * the raw string and does its own conversion.
     */
    public static void logEvent(String eventName, String data) {
        Logger.info("上报事件 %s, data: %s", eventName, data);
        EventLogger.saveEvent(eventName, JsonUtil.parse(data));
        AppsFlyerManager.logEventWithJson(eventName, data);
    }

    public static void logEvent(String eventName, Bundle data) {
        Logger.info("上报事件 %s, data: %s", eventName, data.toString());
        EventLogger.saveEvent(eventName, JsonUtil.toMap(data));
        AppsFlyerManager.logEventWithBundle(eventName, data);
    }
}
