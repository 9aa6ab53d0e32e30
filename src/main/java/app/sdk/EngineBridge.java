package app.sdk;

import android.content.Context;

import org.cocos2dx.javascript.wrapper.BaseApplication;
import org.cocos2dx.javascript.wrapper.js.JsApi;

/**
 * The SDK side's way to the engine: the application context and the events for JS.
 */
public class EngineBridge {

    /**
     * The application instance as a Context.
     */
    public static Context getContext() {
        return BaseApplication.Instance;
    }

    public static void setInitSuccess() {
        JsApi.setInitSuccess();
    }

    public static void emitEvent(String event) {
        // Events without data pass null to JS.
        JsApi.callBackEvent(event, null);
    }

    public static void emitEventWithData(String event, String data) {
        JsApi.callBackEvent(event, data);
    }
}
