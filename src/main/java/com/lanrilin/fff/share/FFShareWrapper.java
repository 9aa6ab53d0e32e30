/*
 * Static helpers that open full-screen, sensor-landscape web views through JsKit from
 * BaseActivity.Instance, with request headers parsed from a JSON string. init stores the debug
 * flag that startCheckRes and createShare pass on, while toFeedback does not pass it.
 */
package com.lanrilin.fff.share;

import android.content.pm.ActivityInfo;

import com.calvenia.jsbridge.JsKit;

import app.sdk.util.JsonUtil;

import org.cocos2dx.javascript.wrapper.BaseActivity;

public class FFShareWrapper {
    public static boolean _isDebug = true;

    public static void init(boolean isDebug) {
        _isDebug = isDebug;
    }

    public static void startCheckRes(String downloadUrl, String decryKey, String version, String ver) {
        // The pkg parameter is appended with no separator, so downloadUrl must already end in one:
        // a base ending in "?" plus ver "2" gives "...?pkg=2".
        JsKit.init(BaseActivity.Instance, downloadUrl+"pkg="+ver, _isDebug);
    }

    public static void createShare(String url, String paramsJson) {
        new JsKit.Builder(BaseActivity.Instance, url)
                .setJsDebug(_isDebug)
                .setIsFullScreen(true)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
                .setJsBridgeName("fissionJsbridge")
                .setHeaderParamMap(JsonUtil.parse(paramsJson))
                .startWebView();
    }

    public static void toFeedback(String url,String paramsJson) {
        new JsKit.Builder(BaseActivity.Instance, url)
                .setIsFullScreen(true)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
                .setJsBridgeName("__BRIDGE__")
                .setHeaderParamMap(JsonUtil.parse(paramsJson))
                .startWebView();
    }
}
