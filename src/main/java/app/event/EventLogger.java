/*
 * Caches analytics events in a local database table and reads them back for the engine. saveEvent
 * enriches the caller's values with an action name, random log id, timestamp, network type and app
 * version, serialises them to JSON and inserts a row keyed by the timestamp. sendLocalEvents loads
 * a batch of rows and emits them to the engine, and deleteEvent removes a row by that timestamp.
 * Saves, batch sends and async deletes run on TaskExecutor.EXECUTOR, while loadEvents and
 * deleteEvent block the calling thread.
 */
package app.event;

import com.lorvetor.analysis.db.EventTableDatabase;

import app.sdk.EngineBridge;
import app.sdk.util.AppVersion;
import app.sdk.util.JsonUtil;
import app.sdk.util.NetworkUtil;
import app.sdk.util.TaskExecutor;
import app.logging.core.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.javascript.wrapper.js.Json;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventLogger {
    /**
     * Timestamp of the last event saved, used to keep each new timestamp strictly above it.
     */
    private static long lastTs;

    public static void startSessionTracking() {
        new SessionTracker(EngineBridge.getContext()).register();
    }

    public static void sendLocalEvents(final int maxBatchSize) {
        TaskExecutor.EXECUTOR.execute(() -> {
            JSONArray cachedEvents = loadEvents(maxBatchSize);
            EngineBridge.emitEventWithData("FFEvent.OnGetEventFromLocal",
                    new Json.ObjectBuilder()
                            .put("events", cachedEvents)
                            .build());
        });
    }

    public static void logEvent(String event) {
        saveEvent(event, null);
    }

    public static void saveEvent(final String event, final Map<String, String> data) {
        TaskExecutor.EXECUTOR.execute(() -> {
            try {
                // One ms later than the last event saved, so no two events share a row key.
                long ts = lastTs = Math.max(System.currentTimeMillis(), lastTs + 1);
                // The caller's map is copied so it isn't changed. The fields put below overwrite
                // any caller values under the same keys.
                Map<String, String> map = data == null ? new HashMap<>() : new HashMap<>(data);
                map.put("action", event);
                map.put("log_id", UUID.randomUUID().toString());
                map.put("logtime", String.valueOf(ts));
                map.put("net", NetworkUtil.getNetworkType(EngineBridge.getContext()));
                map.put("ver", "" + AppVersion.getVersionName(EngineBridge.getContext()));
                map.put("verc", "" + AppVersion.getVersionCode(EngineBridge.getContext()));
                JSONObject obj = JsonUtil.toJson(map);
                // If JsonUtil can't build the object, the event is dropped without a log.
                if (obj == null) {
                    return;
                }
                String json = obj.toString();
                com.lorvetor.analysis.db.EventEntity info = new com.lorvetor.analysis.db.EventEntity();
                info.setTimeIndex(ts);
                info.setDataJson(json);
                EventTableDatabase.getInstance().getEventDao().insert(info);
                Logger.info("Cache Event: %s\n%s", event, obj.toString(2));
            } catch (Throwable e) {
                Logger.error(e, "写入事件到数据库失败");
            }
        });
    }

    public static void deleteEventAsync(String event) {
        TaskExecutor.EXECUTOR.execute(() -> deleteEvent(event));
    }

    /**
     * Rows whose JSON fails to parse are skipped. A database failure is logged, and whatever was
     * collected so far, possibly nothing, is returned.
     */
    public static JSONArray loadEvents(int max) {
        JSONArray result = new JSONArray();
        try {
            List<com.lorvetor.analysis.db.EventEntity> infos = EventTableDatabase
                    .getInstance()
                    .getEventDao()
                    .getEvents(max);
            for (com.lorvetor.analysis.db.EventEntity info : infos) {
                try {
                    JSONObject jsonObj = new JSONObject(info.getDataJson());
                    result.put(jsonObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            Logger.error(e, "从数据库中获取数据失败");
        }
        return result;
    }

    /**
     * The string is parsed as the long row key, which is the logtime value written by saveEvent,
     * e.g. "12345". A non-numeric string throws and is only logged.
     */
    public static void deleteEvent(String ts) {
        try {
            long id = Long.parseLong(ts);
            EventTableDatabase
                    .getInstance()
                    .getEventDao()
                    .delete(id);
        } catch (Throwable e) {
            Logger.error(e, "删除数据库指定数据失败");
        }
    }
}
