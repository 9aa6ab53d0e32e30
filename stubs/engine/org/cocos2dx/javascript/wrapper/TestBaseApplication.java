// Part of the engine stand-in's Android host: Robolectric takes this class in place of
// BaseApplication and, as Android does before Application.onCreate, starts the manifest's
// androidx.startup provider, which Robolectric itself leaves out.
package org.cocos2dx.javascript.wrapper;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import androidx.startup.InitializationProvider;

public class TestBaseApplication extends BaseApplication {

    @Override
    public void onCreate() {
        try {
            new InitializationProvider().attachInfo(this, getPackageManager().getProviderInfo(
                    new ComponentName(this, InitializationProvider.class), PackageManager.GET_META_DATA));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
