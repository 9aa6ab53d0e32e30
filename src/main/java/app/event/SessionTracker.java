/*
 * Measures how long the app's activities are in the foreground and records each foreground stretch
 * as an on_time event through EventLogger. A counter of started activities goes up in
 * onActivityStarted and down in onActivityStopped. The time is stamped when the counter leaves
 * zero and the event is saved when it returns to zero, so switching between activities does not
 * split a session. The process name is resolved once in the constructor and attached to every
 * event.
 */
package app.event;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class SessionTracker implements ComponentCallbacks2, Application.ActivityLifecycleCallbacks {
    private Context context;
    private String processName;
    private long activeStartMillis = 0;
    /**
     * Number of activities started and not yet stopped; 0 means no activity is visible.
     */
    public int startedActivities = 0;

    public SessionTracker(Context context) {
        this.context = context;
        processName = ProcessNameUtil.getProcessName(context);
    }

    public void register() {
        context.registerComponentCallbacks(this);
        // Activity callbacks are registered only when the application context is an Application.
        // Otherwise only component callbacks are registered, and no sessions are measured.
        if (context.getApplicationContext() instanceof Application) {
            Application application = (Application) context.getApplicationContext();
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++startedActivities;
        if (startedActivities == 1) {
            activeStartMillis = SystemClock.uptimeMillis();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        --startedActivities;
        if (startedActivities == 0) {
            // uptimeMillis stops during deep sleep. For example, a start at 10,000 ms and a stop
            // at 12,500 ms gives 2 seconds, while a stretch under one second rounds to 0 and is
            // not saved.
            long activeTimeSecs = (SystemClock.uptimeMillis() - activeStartMillis) / 1000;
            if (activeTimeSecs > 0) {
                Map<String, String> data = new HashMap<>();
                data.put("on_time", String.valueOf(activeTimeSecs));
                data.put("proc", processName);
                EventLogger.saveEvent("on_time", data);
            }
            activeStartMillis = 0;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
