package org.cocos2dx.javascript.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanrilin.fff.FFWrapper;

import org.cocos2dx.javascript.wrapper.js.JsApi;
import org.cocos2dx.javascript.wrapper.js.Json;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BootTest {

    @Test
    public void bootsAndAnswersWrapperCalls() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.Instance);
        assertSame(activity, BaseActivity.Instance);
    }

    @Test
    @Config(instrumentedPackages = "app.core") // its clock is the test's
    public void sessionTimeCountsTheForegroundOnce() {
        ActivityController<BaseActivity> game = Robolectric.buildActivity(BaseActivity.class).setup();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        game.pause().stop();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        game.destroy();
        assertEquals(5000, game.get().getSharedPreferences("app_sp_file", 0).getLong("app_session_time", 0), 1000);
    }

    @Test
    public void eventsWaitForJsInit() throws Exception {
        java.lang.reflect.Field ready = JsApi.class.getDeclaredField("jsReady");
        ready.setAccessible(true);
        ready.set(null, false);
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        JsApi.callBackEvent("FFEvent.Early", new Json.ObjectBuilder().put("n", 1).build());
        assertTrue(Cocos2dxJavascriptJavaBridge.evaluated.isEmpty());
        FFWrapper.setInitSuccess();
        assertEquals("JsApi.onEvent(\"FFEvent.Early\", {\"n\":1});", Cocos2dxJavascriptJavaBridge.evaluated.get(0));
    }
}
