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

@RunWith(RobolectricTestRunner.class)
public class BootTest {

    @Test
    public void bootsAndAnswersWrapperCalls() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.Instance);
        assertSame(activity, BaseActivity.Instance);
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
