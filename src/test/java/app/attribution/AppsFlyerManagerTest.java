package app.attribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.appsflyer.AppsFlyerConversionListener;
import com.lanrilin.fff.FFActivationWrapper;
import com.lanrilin.fff.FFWrapper;
import com.lanrilin.fff.appsflyer.FFAppsFlyerWrapper;

import org.cocos2dx.javascript.wrapper.BaseActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import app.sdk.util.Prefs;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerManagerTest {
    private static final String RECEIVED = "JsApi.onEvent(\"FFEvent.OnRefferReceived\", {});";

    @Test
    public void conversionSetsSourceCampaignAndReferrer() throws Exception {
        // Boots the host activity so the app's start-up registers its AppsFlyer conversion
        // listener before convert() looks for it.
        Robolectric.buildActivity(BaseActivity.class).setup();
        FFWrapper.setInitSuccess();
        // Clears bridge calls left by earlier code, so each check below sees only the events this
        // test caused.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();

        convert("af_status", "Organic", "campaign", "spring");
        assertEquals("Organic", FFAppsFlyerWrapper.trackerName());
        assertEquals("spring", FFAppsFlyerWrapper.campaign());
        assertEquals("Organic", FFActivationWrapper.channel());
        assertEquals("spring", FFActivationWrapper.subChannel());
        assertEquals("APPSFLYER", FFActivationWrapper.who());
        // Install info joins the attributes as key=value pairs with "&", in the order they were
        // given.
        assertEquals("af_status=Organic&campaign=spring", FFActivationWrapper.installInfo());
        assertEquals(RECEIVED, Cocos2dxJavascriptJavaBridge.evaluated.remove(0));
        // The same conversion data a second time sends no new event to JS.
        convert("af_status", "Organic", "campaign", "spring");
        assertEquals(0, Cocos2dxJavascriptJavaBridge.evaluated.size());

        // Non-organic data takes the tracker name from media_source rather than af_status.
        convert("af_status", "Non-organic", "media_source", "facebook", "campaign", "summer");
        assertEquals("facebook", FFAppsFlyerWrapper.trackerName());
        assertEquals("summer", FFAppsFlyerWrapper.campaign());
        assertEquals(RECEIVED, Cocos2dxJavascriptJavaBridge.evaluated.remove(0));

        // Three days after install the source is kept; the campaign still follows.
        Prefs.putString("af_install_date", String.valueOf(System.currentTimeMillis() - 3 * 86_400_000L));
        convert("af_status", "Non-organic", "media_source", "tiktok", "campaign", "autumn");
        assertEquals("facebook", FFAppsFlyerWrapper.trackerName());
        assertEquals("autumn", FFAppsFlyerWrapper.campaign());
        // ... unless none is stored yet.
        Prefs.putString("af_source", "");
        convert("af_status", "Non-organic", "media_source", "tiktok", "campaign", "winter");
        assertEquals("tiktok", FFAppsFlyerWrapper.trackerName());
        // Another status gives no source.
        Prefs.putString("af_install_date", String.valueOf(System.currentTimeMillis()));
        convert("af_status", "unknown", "campaign", "winter");
        assertEquals("", FFAppsFlyerWrapper.trackerName());

        // The AppsFlyer uid is expected to be set once init has run.
        assertFalse(FFAppsFlyerWrapper.appsFlyerUid().isEmpty());
    }

    /** Hands the attributes, in order, to the conversion listener init registered with AppsFlyer. */
    private static void convert(String... attributes) throws Exception {
        Map<String, Object> data = new LinkedHashMap<>();
        // Attributes come in key, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < attributes.length; i += 2) data.put(attributes[i], attributes[i + 1]);
        // Finds the listener by type among that class's public fields. field.get(null) means the
        // field must be static.
        for (Field field : Class.forName("com.appsflyer.internal.AFa1aSDK").getFields()) {
            if (field.getType() == AppsFlyerConversionListener.class) {
                ((AppsFlyerConversionListener) field.get(null)).onConversionDataSuccess(data);
                return;
            }
        }
        // Reached when no field of that type exists, for example if init never ran.
        throw new AssertionError("no conversion listener");
    }
}
