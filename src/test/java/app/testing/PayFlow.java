package app.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvero.yapsdk.yap.model.TranError;
import com.renvero.yapsdk.yap.model.TranOdr;

import org.cocos2dx.javascript.wrapper.BaseActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import app.core.ServiceHolder;
import app.core.TranService;
import app.pay.core.transfer.order.impl.TranContext;

/** One order of the booted app against the pay stand-in, with the merchant listener's outcomes. */
public final class PayFlow implements tran.sdk.api.TranCallback {
    public final List<String> results = new ArrayList<>();
    public final Activity activity;
    public final TranOdr order;
    public final TranService session;

    /** Boots the app like the start and records a session for a new order of the given tran type. */
    public PayFlow(String tranType) throws Exception {
        StandIns.pay();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        String id = "ct" + System.nanoTime();
        // Gson reads this lenient JSON, with unquoted keys and single-quoted strings.
        order = new Gson().fromJson("{mid:'m1',mOdrId:'" + id + "',uid:'u1',tranAmt:'10.00',unit:'INR',"
                + "country:'in',phoneNumber:'9876543210'}", TranOdr.class);
        order.setTranType(tranType);
        // The flow itself is the merchant callback, so every outcome lands in results.
        ServiceHolder holder = new ServiceHolder();
        holder.service = this;
        session = new TranService(activity, holder);
        session.setOdr(order);
        // Records the session under the order id, so submit by id below reaches this session.
        app.tran.TranService.getInstance().recordTran(id, session, order, 999);
    }

    /** Pays with the params as the option list does, and waits for the page or app it opens (null if none). */
    public ShadowActivity.IntentForResult pay(TranContext params) {
        // Clears results so only this payment's outcomes count.
        results.clear();
        params.submit(order.mOdrId, null, activity);
        // An outcome heard before anything starts, such as an error, ends the wait and returns
        // null.
        return await(() -> results.isEmpty() ? shadowOf(activity).getNextStartedActivityForResult() : null);
    }

    /** Returns from the pay step (after setting the order's status, "" paid, unless null) and gives the merchant's outcome. */
    public String back(String status) throws Exception {
        if (status != null) StandIns.get(StandIns.PAY, "/test/status?m_order_id=" + order.mOdrId + status);
        results.clear();
        // Uses the same request code as the launch, with no result data; the outcome comes from
        // the server's status.
        session.onActivityResult(10005, Activity.RESULT_OK, null);
        return await(() -> results.isEmpty() ? null : results.get(0));
    }

    /** The value the stand-in received under key with this order. */
    public String sent(String key) throws Exception {
        try (InputStream in = new URL(StandIns.PAY + "/test/orders").openStream()) {
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            String value = null;
            for (JsonElement o : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("orders")) {
                JsonObject m = o.getAsJsonObject();
                if (m.has("m_order_id") && order.mOdrId.equals(m.get("m_order_id").getAsString()))
                    value = m.get(key).getAsString();
            }
            return value;
        }
    }

    /** Idles the main looper until value gives non-null or the merchant heard an outcome (~2 s at most). */
    public <T> T await(Supplier<T> value) {
        T v = null;
        // Up to 200 rounds of 10 ms plus an idle of the main looper, so about 2 s.
        for (int i = 0; i < 200 && (v = value.get()) == null && results.isEmpty(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One last read, so a value that appears on the final idle is still returned.
        return v != null ? v : value.get();
    }

    /** Installs an app that handles upi://pay links. */
    public static void installUpiApp(String pkg) {
        ComponentName c = new ComponentName(pkg, pkg + ".Pay");
        // A VIEW filter on the upi scheme with the default category, the shape of the launch that
        // expects an app.
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme("upi");
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // addIntentFilterForActivity needs the activity to be known first.
        pm.addActivityIfNotPresent(c);
        try {
            pm.addIntentFilterForActivity(c, f);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onTranSuccess(String orderId) {
        results.add("success");
    }

    @Override
    public void onTranError(String orderId, TranError error) {
        results.add("error " + error.getCode() + " " + error.getMsg());
    }

    @Override
    public void onTranPending(String orderId, String msg) {
        results.add("pending");
    }

    @Override
    public void onBackPressedCancel(String orderId) {
        results.add("cancel");
    }

    @Override
    public void onTranFinished(String orderId) {
        results.add("finished");
    }
}
