/*
 * Gives the game layer read-only access to install and referral data, app versions, country,
 * advertising id and the deep link that opened the current activity. Referral and version values
 * come from ReferrerHandler and the advertising id comes from AdvertisingIdHelper. The deep-link
 * parts come from the data URI of BaseActivity.Instance's current intent, read again on each call.
 * BaseApplication.Instance and BaseActivity.Instance must be set before the getters that use them
 * run.
 */
package com.lanrilin.fff;

import android.net.Uri;

import app.sdk.referrer.ReferrerHandler;
import app.sdk.util.ads.AdvertisingIdHelper;

import org.cocos2dx.javascript.wrapper.BaseActivity;
import org.cocos2dx.javascript.wrapper.BaseApplication;

public class FFActivationWrapper {

    public static boolean isFirstOpen() {
        return ReferrerHandler.isFirstOpen();
    }

    public static boolean isFirstOpenAfterUpdate() {
        return ReferrerHandler.isFirstOpenAfterUpdate();
    }

    public static String channel() {
        return ReferrerHandler.getChannel();
    }

    public static String subChannel() {
        return ReferrerHandler.getSubChannel();
    }

    public static String who() {
        return ReferrerHandler.getWho();
    }

    /**
     * Times are returned as the decimal string of the handler's numeric value.
     */
    public static String installTime() {
        return String.valueOf(ReferrerHandler.getInstallTime());
    }

    public static String firstOpenTime() {
        return String.valueOf(ReferrerHandler.getFirstOpenTime());
    }

    public static String currentVersionName() {
        return ReferrerHandler.getCurrentVersionName();
    }

    public static String lastVersionName() {
        return ReferrerHandler.getLastVersionName();
    }

    public static String country() {
        return ReferrerHandler.getCountry(BaseApplication.Instance);
    }

    public static String gaid() {
        return AdvertisingIdHelper.getGaid(BaseApplication.Instance);
    }

    public static String installInfo() {
        return ReferrerHandler.getInstallInfo();
    }

    public static String deepLinkHost() {
        // With no data URI on the intent the result is "". When the URI exists but lacks the part
        // asked for, android.net.Uri returns null instead.
        Uri data = BaseActivity.Instance.getIntent().getData();
        return data == null ? "" : data.getHost();
    }

    public static String deepLinkPath() {
        Uri data = BaseActivity.Instance.getIntent().getData();
        return data == null ? "" : data.getPath();
    }

    public static String deepLinkQuery() {
        Uri data = BaseActivity.Instance.getIntent().getData();
        return data == null ? "" : data.getQuery();
    }

    public static String deepLinkQueryParam(String key) {
        Uri data = BaseActivity.Instance.getIntent().getData();
        // getQueryParameter returns the first decoded value for the key, so "?src=ad&src=x" with
        // key src gives "ad".
        return data == null ? "" : data.getQueryParameter(key);
    }

    public static String deepLinkScheme() {
        Uri data = BaseActivity.Instance.getIntent().getData();
        return data == null ? "" : data.getScheme();
    }
}
