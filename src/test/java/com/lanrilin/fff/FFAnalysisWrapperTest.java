package com.lanrilin.fff;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorvetor.analysis.db.EventTableDatabase;

import org.cocos2dx.javascript.wrapper.BaseActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.sdk.util.TaskExecutor;

@RunWith(RobolectricTestRunner.class)
public class FFAnalysisWrapperTest {

    @Test
    public void storesReadsOldestFirstDeletesAndTimesTheSession() throws Exception {
        ActivityController<BaseActivity> game = Robolectric.buildActivity(BaseActivity.class).setup();
        FFWrapper.setInitSuccess();
        // The tables are cleared on the executor, so the clear runs before the events below are
        // queued and no earlier rows are counted.
        onExecutor(() -> EventTableDatabase.getInstance().clearAllTables());

        // The "action" in the params does not win: the event keeps its own name as its action.
        FFAnalysisWrapper.logEvent("level_up", "{\"level\":\"3\",\"action\":\"spoofed\"}");
        FFAnalysisWrapper.logEvent("shop");
        // Two seconds in the foreground, then the app goes to the background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Stopping the app stores the session event. Its on_time is the 2 s idled above, counted
        // in seconds.
        game.pause().stop();

        // A limit of 2 returns only the two oldest rows; the session event is left for the later
        // read.
        JSONArray events = read(2);
        assertEquals(2, events.length());
        JSONObject first = events.getJSONObject(0);
        assertEquals("level_up", first.getString("action"));
        assertEquals("3", first.getString("level"));
        assertEquals("1.0", first.getString("ver"));
        assertEquals("1", first.getString("verc"));
        assertEquals("shop", events.getJSONObject(1).getString("action"));

        FFAnalysisWrapper.deleteEventInDbAsync(first.getString("log_id"));
        // Both deletes aim at the first event. Afterwards it is gone and the other two rows
        // remain.
        FFAnalysisWrapper.deleteEventInDbAsync(first.getString("logtime"));
        events = read(5);
        assertEquals(2, events.length());
        assertEquals("shop", events.getJSONObject(0).getString("action"));
        JSONObject session = events.getJSONObject(1);
        assertEquals("on_time", session.getString("action"));
        assertEquals("2", session.getString("on_time"));
        assertEquals("com.lanrilin.fff", session.getString("proc"));
    }

    /** The events JS gets for getEventFromDbAsync(limit). */
    private static JSONArray read(int limit) throws Exception {
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        FFAnalysisWrapper.getEventFromDbAsync(limit);
        // An empty task is queued after the read; once it runs, the read's script has been
        // evaluated.
        onExecutor(() -> { });
        String script = Cocos2dxJavascriptJavaBridge.evaluated.get(0);
        String prefix = "JsApi.onEvent(\"FFEvent.OnGetEventFromLocal\", ";
        assertEquals(prefix, script.substring(0, prefix.length()));
        // Cuts off the prefix and the trailing ");" to leave the JSON argument.
        return new JSONObject(script.substring(prefix.length(), script.length() - 2)).getJSONArray("events");
    }

    /** Runs the task after the wrappers' queued work on their executor and waits for it. */
    private static void onExecutor(Runnable task) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.EXECUTOR.execute(() -> {
            task.run();
            done.countDown();
        });
        // A timeout is not reported here; the read that follows fails on the empty list instead.
        done.await(5, TimeUnit.SECONDS);
    }
}
