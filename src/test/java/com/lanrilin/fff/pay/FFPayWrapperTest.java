package com.lanrilin.fff.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanrilin.fff.FFWrapper;
import com.renvero.yapsdk.yap.model.TranError;
import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.mvp.kyc.KYCActivity;
import com.renvero.yapsdk.yap.mvp.main.NativeActivity;
import com.renvero.yapsdk.yap.mvp.simple.SimpleActivity;

import org.cocos2dx.javascript.wrapper.BaseActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;

import app.event.EventLogger;
import app.payment.core.ParamKeys;
import app.sdk.util.TaskExecutor;
import app.testing.StandIns;
import app.tran.TranSdk;
import app.tran.TranService;
import app.tran.config.TranHistoryHelper;
import app.transfer.TranHandler;
import app.transfer.TranPlugin;

@RunWith(RobolectricTestRunner.class)
public class FFPayWrapperTest {
    /**
     * Only these count as payment screens; nextScreen skips every other started activity.
     */
    private static final List<String> SCREENS = Arrays.asList(NativeActivity.class.getName(),
            SimpleActivity.class.getName(), KYCActivity.class.getName());
    private Activity host;

    @Before
    public void boot() throws Exception {
        StandIns.pay();
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        FFWrapper.setInitSuccess();
    }

    @After
    public void restoreServerDefaults() throws Exception {
        config("native", 0);
    }

    @Test
    public void initRegistersEveryChannelAndItsHandlers() {
        assertEquals(RuntimeEnvironment.getApplication(), TranSdk.getApplication());
        // The debug flag follows the sdk_debug resource.
        assertEquals(host.getResources().getBoolean(com.lanrilin.fff.R.bool.sdk_debug), TranService.getInstance().isDebug());
        for (String type : new String[]{ParamKeys.webKey, TranOdr.TRAN_TYPE.IPU, TranOdr.TRAN_TYPE.MTP,
                TranOdr.TRAN_TYPE.WEBTRAN}) {
            assertTrue(type, TranHistoryHelper.hasTranType(type));
        }
        for (TranPlugin adapter : TranSdk.getAdapters())
            for (TranHandler handler : adapter.plugins.values()) assertTrue(adapter.getName(), handler.isReady());
    }

    @Test
    public void startPayOpensTheScreenOfTheConfigsUiType() throws Exception {
        // The web UI type opens the same screen as simple.
        String[][] cases = {{"native", NativeActivity.class.getName()}, {"simple", SimpleActivity.class.getName()},
                {"web", SimpleActivity.class.getName()}};
        for (String[] c : cases) {
            config(c[0], 0);
            String id = pay(order("u1"));
            Intent screen = screen();
            assertEquals(c[0], c[1], screen.getComponent().getClassName());
            TranOdr sent = screen.getParcelableExtra("TranOdr");
            assertEquals(id, sent.mOdrId);
            // The order goes out as WEBTRAN whatever the UI type, because that is the channel the
            // config names.
            assertEquals(TranOdr.TRAN_TYPE.WEBTRAN, sent.getTranType());
        }
    }

    @Test
    public void firstEmptyFieldStopsThePayWithItsOneToast() {
        String[][] fields = {{"mid", "The mid can not be empty."}, {"mOdrId", "The m_odr_id can not be empty."},
                {"uid", "The uid can not be empty."}, {"tranAmt", "The amount can not be empty."},
                {"phoneNumber", "The phone number can not be empty"}};
        for (int i = 0; i < fields.length; i++) {
            JsonObject o = order("u1");
            // Blanks this field and every later one, so field i is the first empty one in check
            // order. For i = 2, uid, tranAmt and phoneNumber are empty, and only the uid toast is
            // expected.
            for (int j = i; j < fields.length; j++) o.addProperty(fields[j][0], "");
            assertToast(fields[i][1], () -> FFPayWrapper.startPay(o.toString()));
        }
        // startPay sets unit and country itself, so only a direct startTran can leave them empty
        TranOdr odr = new Gson().fromJson(order("u1"), TranOdr.class);
        // Parsed straight into a TranOdr, the order has no country and no unit.
        assertToast("The country can not be empty.", () -> TranService.getInstance().startTran(host, odr, 999));
        odr.setCountry("in");
        assertToast("The unit can not be empty", () -> TranService.getInstance().startTran(host, odr, 999));
        assertToast("the TranOdr obj is null.", () -> TranService.getInstance().startTran(host, null, 999));
        shadowOf(Looper.getMainLooper()).idle();
        // None of the rejected calls started a screen.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void kycRejectsABadEmailAndSavesTheGoodPairForTheNextOrder() throws Exception {
        config("native", 1);
        // A fresh uid, so no KYC pair saved by an earlier run applies.
        String uid = "k" + System.nanoTime();
        pay(order(uid));
        Intent kycIntent = screen();
        assertEquals(KYCActivity.class.getName(), kycIntent.getComponent().getClassName());
        KYCActivity kyc = Robolectric.buildActivity(KYCActivity.class, kycIntent).setup().get();
        EditText name = kyc.getNameLayout().getEditText();
        EditText email = kyc.getEmailLayout().getEditText();
        name.setText("Asha");
        email.setText("asha@");
        // The email is checked when its field loses focus.
        email.getOnFocusChangeListener().onFocusChange(email, false);
        assertEquals(kyc.getString(tran.sdk.core.R.string.invalid_email), String.valueOf(kyc.getEmailLayout().getError()));
        assertFalse(kyc.getStartButton().isEnabled());
        email.setText("asha@mail.in");
        kyc.getStartButton().performClick();
        assertTrue(kyc.isFinishing());
        TranOdr routed = screen().getParcelableExtra("TranOdr");
        // The entered name and email travel on the order that the KYC screen forwards.
        assertEquals("Asha asha@mail.in", routed.getUserName() + " " + routed.getEmail());
        // the next order of this payer reads the saved pair and skips KYC
        String id = pay(order(uid));
        Intent next = screen();
        assertEquals(NativeActivity.class.getName(), next.getComponent().getClassName());
        TranOdr odr = next.getParcelableExtra("TranOdr");
        assertEquals(id + " Asha asha@mail.in", odr.mOdrId + " " + odr.getUserName() + " " + odr.getEmail());
    }

    @Test
    public void eachOutcomeReachesJsAsItsCodeWithTheOrderId() throws Exception {
        config("simple", 0);
        // Codes 0 to 3 are success, error, cancel and pending from the screen. Code 4 is the
        // screen closing with RESULT_CANCELED and no data.
        for (int code = 0; code <= 4; code++) {
            String id = pay(order("u1"));
            Intent intent = screen();
            SimpleActivity screen = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
            if (code == 0) screen.onTranSuccess(id);
            if (code == 1) screen.onTranError(id, new TranError(7, "declined"));
            if (code == 2) screen.onBackPressedCancel(id);
            if (code == 3) screen.onTranPending(id, "wait");
            Cocos2dxJavascriptJavaBridge.evaluated.clear();
            shadowOf(host).receiveResult(intent, code == 4 ? Activity.RESULT_CANCELED : shadowOf(screen).getResultCode(),
                    code == 4 ? null : shadowOf(screen).getResultIntent());
            // What each code adds after order_id; cancel and no-result add nothing.
            String[] extra = {",\"pay_amount\":\"10.00\"", ",\"err_code\":7,\"err_msg\":\"declined\"", "",
                    ",\"err_msg\":\"wait\"", ""};
            // The list renders in brackets, so this also checks that exactly one script was
            // evaluated.
            assertEquals("[JsApi.onEvent(\"FFPayEvent.OnPayResultCallaback\", {\"code\":" + code + ",\"order_id\":\""
                    + id + "\"" + extra[code] + "});]", Cocos2dxJavascriptJavaBridge.evaluated.toString());
            // a success is also reported to the local event store
            if (code == 0) assertTrue(stored("pay_suc_issued", id));
        }
    }

    @Test
    public void unparsableOrderDoesNotPayThePreviousOne() throws Exception {
        config("native", 0);
        pay(order("u1"));
        screen();
        // Unparsable JSON: no screen starts, and the earlier order is not paid again.
        FFPayWrapper.startPay("{mid:'m1',mOdrId:");
        String id = pay(order("u1"));
        assertEquals(id, ((TranOdr) screen().getParcelableExtra("TranOdr")).mOdrId);
        // Ten tries, about 200 ms, during which no further screen may start.
        assertNull(idle(this::nextScreen, 10));
    }

    private static void config(String uiType, int kyc) throws Exception {
        StandIns.get(StandIns.PAY, "/test/config?pay_channel=" + TranOdr.TRAN_TYPE.WEBTRAN + "&ui_type=" + uiType
                + "&kyc=" + kyc);
    }

    private static JsonObject order(String uid) {
        JsonObject o = new JsonObject();
        o.addProperty("mid", "m1");
        // nanoTime keeps each order id distinct within the run.
        o.addProperty("mOdrId", "ff" + System.nanoTime());
        o.addProperty("uid", uid);
        o.addProperty("tranAmt", "10.00");
        o.addProperty("phoneNumber", "9876543210");
        return o;
    }

    private static String pay(JsonObject order) {
        FFPayWrapper.startPay(order.toString());
        return order.get("mOdrId").getAsString();
    }

    private static void assertToast(String text, Runnable call) {
        int shown = ShadowToast.shownToastCount();
        call.run();
        assertEquals(text, shown + 1, ShadowToast.shownToastCount());
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** The next payment screen started from the game (the channels' own pages are skipped). */
    private Intent screen() {
        return idle(this::nextScreen);
    }

    private Intent nextScreen() {
        // Drains the started intents until a payment screen is found or none are left; skipped
        // intents are lost.
        for (Intent i; (i = shadowOf(host).getNextStartedActivity()) != null; )
            if (SCREENS.contains(i.getComponent().getClassName())) return i;
        return null;
    }

    private static boolean stored(String action, String id) throws Exception {
        // read on the store's own thread, after the events queued before
        JSONArray events = CompletableFuture.supplyAsync(() -> EventLogger.loadEvents(1000), TaskExecutor.EXECUTOR).get();
        for (int i = 0; i < events.length(); i++) {
            JSONObject e = events.getJSONObject(i);
            // A match needs the action, the order id and the amount 10.00.
            if (action.equals(e.optString("action")) && id.equals(e.optString(ParamKeys.orderIdKey))
                    && "10.00".equals(e.optString("amount"))) return true;
        }
        return false;
    }

    /** Idles the main looper until value gives non-null, ~2 s at most. */
    private static <T> T idle(Callable<T> value) {
        return idle(value, 100);
    }

    private static <T> T idle(Callable<T> value, int tries) {
        try {
            T v = null;
            // Each try sleeps 20 ms for background work, then runs posted main-thread tasks; 100
            // tries make about 2 s. Null comes back if value never gives non-null.
            for (int i = 0; i < tries && (v = value.call()) == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return v;
        } catch (Exception e) {
            // Checked exceptions from value are rethrown unchecked, so callers need no throws
            // clause.
            throw new RuntimeException(e);
        }
    }
}
