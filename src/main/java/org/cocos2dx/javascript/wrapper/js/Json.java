package org.cocos2dx.javascript.wrapper.js;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON text of an event handed back to JS.
 */
public class Json {

    public static class ObjectBuilder {
        private final JSONObject object = new JSONObject();

        public ObjectBuilder put(String key, Object value) {
            try {
                object.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public String build() {
            return object.toString();
        }
    }
}
