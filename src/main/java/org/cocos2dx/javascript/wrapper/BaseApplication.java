package org.cocos2dx.javascript.wrapper;

import android.app.Application;

import com.calvenia.jsbridge.JsKit;
import com.calvenia.jsbridge.config.JsBridgeConfig;
import com.calvenia.jsbridge.config.JsRemoteConfig;
import com.lanrilin.fff.R;
import com.lanrilin.fff.pay.FFPayWrapper;

import app.attribution.AppsFlyerManager;
import app.event.EventLogger;

/**
 * The game's application: it makes the starts that need a Context, once, with the values of
 * res/values/settings.xml.
 */
public class BaseApplication extends Application {

    public static Application Instance;

    @Override
    public void onCreate() {
        super.onCreate();
        Instance = this;
        // One debug flag from the resources drives every init below.
        boolean debug = getResources().getBoolean(R.bool.sdk_debug);
        EventLogger.startSessionTracking();
        // The install date is saved only when none is stored yet, which is on the first start.
        if (AppsFlyerManager.getInstallDate().isEmpty()) AppsFlyerManager.saveInstallDate();
        AppsFlyerManager.init(this, debug, getString(R.string.af_dev_key), null);
        // The pay arguments all come from string resources, in the order init takes them.
        FFPayWrapper.init(this, getString(R.string.pay_sdk_key), debug, getString(R.string.pay_upukcode),
                getString(R.string.pay_aspid), getString(R.string.pay_category), getString(R.string.app_name),
                getString(R.string.pay_country_code), getString(R.string.pay_pin_from_vas));
        JsRemoteConfig.Builder remote = new JsRemoteConfig.Builder();
        remote.setShareHost(getString(R.string.share_host));
        // The same share_host value serves as both the share host and the share config host.
        remote.setShareConfigHost(getString(R.string.share_host));
        remote.setResFetchUrl(getString(R.string.share_res_url));
        // JsKit is configured last, after the attribution and pay inits.
        JsKit.initConfig(new JsBridgeConfig.Builder(this, debug).build(), remote.build());
    }
}
