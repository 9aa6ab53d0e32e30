/*
 * Forwards game-side analytics calls to EventLogger. Events are saved locally with optional JSON
 * extras, and stored events can be sent in batches or deleted by id.
 */
package com.lanrilin.fff;

import app.event.EventLogger;
import app.sdk.util.JsonUtil;

public class FFAnalysisWrapper {

    public static void logEvent(String event) {
        // With no extras given, null is passed on to JsonUtil.parse.
        logEvent(event, null);
    }

    public static void logEvent(String event, String extend) {
        EventLogger.saveEvent(event, JsonUtil.parse(extend));
    }

    public static void getEventFromDbAsync(int limit) {
        EventLogger.sendLocalEvents(limit);
    }

    public static void deleteEventInDbAsync(String eventUuid) {
        EventLogger.deleteEventAsync(eventUuid);
    }
}
