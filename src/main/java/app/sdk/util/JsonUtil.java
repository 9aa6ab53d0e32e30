package app.sdk.util;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * A JSON object's values as strings; null or invalid JSON gives an empty map.
     */
    public static Map<String, String> parse(String json) {
        // JSON null becomes "null" and nested objects become their JSON text.
        return strings(parseJsonToMap(json));
    }

    public static Map<String, String> toMap(Bundle bundle) {
        return strings(bundleToMap(bundle));
    }

    /**
     * Invalid JSON gives the keys read before the error, usually none.
     */
    public static Map<String, Object> parseJsonToMap(String json) {
        Map<String, Object> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, obj.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * bundle must not be null.
     */
    public static Map<String, Object> bundleToMap(Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            map.put(key, bundle.get(key));
        }
        return map;
    }

    /**
     * Returns null if the map cannot be written as JSON.
     */
    public static JSONObject toJson(Map<String, String> map) {
        try {
            JSONObject obj = new JSONObject();
            for (Map.Entry<String, String> e : map.entrySet()) {
                // In Android's JSONObject, a null value removes the key, so null entries are left
                // out.
                obj.put(e.getKey(), e.getValue());
            }
            return obj;
        } catch (JSONException e) {
            return null;
        }
    }

    private static Map<String, String> strings(Map<String, Object> values) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            // Null values become "null".
            map.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return map;
    }
}
