// Stand-in for the Xiaomi GetApps referrer library's listener (outside code not on Maven Central).
// af-android-sdk names it; without it the JVM cannot load AppsFlyer's init under Robolectric. The
// client class stays absent, so AppsFlyer skips the Xiaomi referrer as on a device without it.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
