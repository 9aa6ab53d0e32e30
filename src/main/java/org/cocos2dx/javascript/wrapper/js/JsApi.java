package org.cocos2dx.javascript.wrapper.js;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands events to the JS runtime on the engine thread. Events sent before the JS SDK reports its
 * init (setInitSuccess) are held and delivered then.
 */
public class JsApi {

    private static final List<String> pending = new ArrayList<>();
    private static boolean jsReady;

    public static void callBackEvent(String event, String data) {
        String script = "JsApi.onEvent(" + JSONObject.quote(event) + ", "
                + (data == null || data.isEmpty() ? "{}" : data) + ");";
        // Checking and queueing share one lock with setInitSuccess, so no event is queued after
        // the queue was drained.
        synchronized (pending) {
            if (!jsReady) {
                pending.add(script);
                return;
            }
        }
        eval(script);
    }

    public static void setInitSuccess() {
        List<String> scripts;
        synchronized (pending) {
            jsReady = true;
            scripts = new ArrayList<>(pending);
            pending.clear();
        }
        // Queued scripts run outside the lock, in the order they arrived.
        for (String script : scripts) {
            eval(script);
        }
    }

    private static void eval(final String script) {
        Cocos2dxHelper.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(script));
    }
}
