package common.utils.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class JsonUtil {
    private static final Gson GSON = new Gson();

    /**
     * A flat JSON object as a map of strings; empty, never null, when the text is null or not such
     * an object.
     */
    public static Map<String, String> jsonToMap(String json) {
        Map<String, String> map = null;
        try {
            map = GSON.fromJson(json, new TypeToken<Map<String, String>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map != null ? map : new HashMap<>();
    }
}
