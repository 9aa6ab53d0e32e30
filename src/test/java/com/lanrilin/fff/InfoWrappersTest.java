package com.lanrilin.fff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

import org.cocos2dx.javascript.wrapper.BaseActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class InfoWrappersTest {

    @Test
    public void activationAnswersWithTheDeepLinkOfTheCurrentIntent() {
        ActivityController<BaseActivity> game = Robolectric.buildActivity(BaseActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("fffgame://invite/team?code=A7&from=share"))).setup();
        // The host is the URI authority; the path /team plays no part.
        assertEquals("invite", FFActivationWrapper.deepLinkHost());
        assertEquals("A7", FFActivationWrapper.deepLinkQueryParam("code"));
        // newIntent replaces the intent that the wrapper reads.
        game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("fffgame://shop")));
        assertEquals("shop", FFActivationWrapper.deepLinkHost());
        assertNull(FFActivationWrapper.deepLinkQueryParam("code"));
        game.newIntent(new Intent(Intent.ACTION_MAIN));
        // Without a data URI both answers are empty strings, while a link lacking the parameter
        // gives null.
        assertEquals("", FFActivationWrapper.deepLinkHost());
        assertEquals("", FFActivationWrapper.deepLinkQueryParam("code"));

        assertTrue(FFActivationWrapper.isFirstOpen());
        // No Play services on this device.
        assertEquals("", FFActivationWrapper.gaid());
    }

    @Test
    public void appAndDeviceInfoAnswerFromTheDevice() {
        Robolectric.buildActivity(BaseActivity.class).setup();
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("com.lanrilin.fff", FFAppInfoWrapper.packageName());

        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // An empty SIM country falls back to the network country.
        phone.setSimCountryIso("");
        phone.setNetworkCountryIso("IN");
        Locale locale = Locale.getDefault();
        // Under a Turkish locale "IN" lowercases to a dotless i, so expecting "in" shows the
        // lowercasing does not depend on the default locale.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertEquals("in", FFDeviceInfoWrapper.countryIso());
            assertEquals("in", FFActivationWrapper.country());
        } finally {
            // The default locale is JVM-wide, so it is restored for later tests.
            Locale.setDefault(locale);
        }

        // The test device starts with a mobile network active.
        assertEquals("MOBILE", FFDeviceInfoWrapper.networkType());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("UNKNOWN", FFDeviceInfoWrapper.networkType());
    }
}
