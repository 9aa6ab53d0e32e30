/*
 * Reports the package name, version name and version code of the running app, all read through
 * BaseApplication.Instance.
 */
package com.lanrilin.fff;

import app.sdk.util.AppVersion;

import org.cocos2dx.javascript.wrapper.BaseApplication;

public class FFAppInfoWrapper {

    public static String packageName() {
        return BaseApplication.Instance.getPackageName();
    }

    public static String versionName() {
        return AppVersion.getVersionName(BaseApplication.Instance);
    }

    public static String versionCode() {
        // The numeric code is handed back as its decimal string.
        return String.valueOf(AppVersion.getVersionCode(BaseApplication.Instance));
    }
}
