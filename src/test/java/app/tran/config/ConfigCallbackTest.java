package app.tran.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.model.TranOption;
import com.renvero.yapsdk.yap.mvp.simple.SimpleActivity;
import com.renvero.yapsdk.yap.network.response.ConfigResponse;

import org.cocos2dx.javascript.wrapper.BaseActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;

import app.core.PayCallbackContext;
import app.payment.ui.dialog.LoadingHelper;
import app.tran.TranService;

@RunWith(RobolectricTestRunner.class)
public class ConfigCallbackTest {

    @Test
    public void onlyAFullConfigOfAKnownTypeOpensTheScreen() {
        Activity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Each bad reply must show exactly one toast with the given text and start no screen.
        // Every missing, empty, null or unknown field gives the generic message except an unknown
        // ui_type.
        String[][] bad = {{null, "config is invalid."}, {"{status:0}", "config is invalid."},
                {"{ui_type:''}", "config is invalid."}, {"{default_sdk_pay_type:null}", "config is invalid."},
                {"{default_p_mid_group:''}", "config is invalid."}, {"{default_sdk_pay_type:'nosuch'}", "config is invalid."},
                {"{ui_type:'xyz'}", "UI type xyz is not support"}};
        for (String[] c : bad) {
            int shown = ShadowToast.shownToastCount();
            reply(host, order(), c[0] == null ? null : config(c[0]));
            // c[0] serves as the assertion message to tell the cases apart; for the null reply it
            // is null.
            assertEquals(c[0], shown + 1, ShadowToast.shownToastCount());
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
            assertNull(c[0], shadowOf(host).getNextStartedActivity());
        }
        TranOdr odr = order();
        // The view_type 10 entry and the c1 entry each carry their own p_mid_group; the c1 entry
        // names an unknown pay type.
        reply(host, odr, config("{config:[{view_type:10,sdk_pay_type:'" + TranOdr.TRAN_TYPE.WEBTRAN
                + "',code:'',p_mid_group:'g2'},{view_type:2,sdk_pay_type:'nosuch',code:'c1',p_mid_group:'g3'}]}"));
        Intent screen = shadowOf(host).getNextStartedActivity();
        assertEquals(SimpleActivity.class.getName(), screen.getComponent().getClassName());
        // The c1 entry's unknown pay type is expected to fall back to the default WEBTRAN.
        assertEquals(TranOdr.TRAN_TYPE.WEBTRAN, odr.getTranType(TranOption.CARD, "c1"));
        // Expected: SimpleTran takes g2 from its entry, CARD with an unlisted code takes the
        // default g1, and CARD c1 still takes g3 from its entry despite its unknown pay type.
        assertEquals("g2 g1 g3", odr.getPMidGroup(TranOption.SimpleTran, "x") + " "
                + odr.getPMidGroup(TranOption.CARD, "x") + " " + odr.getPMidGroup(TranOption.CARD, "c1"));
    }

    private static void reply(Activity host, TranOdr odr, ConfigResponse response) {
        PayCallbackContext context = new PayCallbackContext(TranService.getInstance(), new WeakReference<>(host), host,
                odr, 999);
        new ConfigCallback(new TranHistoryHelper(odr, context), new LoadingHelper(host), host)
                .onSuccess(response, null, false);
    }

    private static ConfigResponse config(String changes) {
        // A full, valid base config; each case changes only the fields it names.
        JsonObject c = JsonParser.parseString("{status:1,ui_type:'web',default_sdk_pay_type:'"
                + TranOdr.TRAN_TYPE.WEBTRAN + "',default_p_mid_group:'g1',ext_obj:{kyc:0}}").getAsJsonObject();
        // JsonObject.add replaces an existing key, so each change overrides the base value.
        JsonParser.parseString(changes).getAsJsonObject().entrySet().forEach(e -> c.add(e.getKey(), e.getValue()));
        return new Gson().fromJson(c, ConfigResponse.class);
    }

    private static TranOdr order() {
        return new Gson().fromJson("{mid:'m1',mOdrId:'cc" + System.nanoTime() + "',uid:'u1',tranAmt:'10.00',"
                + "unit:'INR',country:'in',phoneNumber:'9876543210'}", TranOdr.class);
    }
}
