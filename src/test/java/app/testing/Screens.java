package app.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilin.fff.pay.FFPayWrapper;
import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.mvp.main.NativeActivity;

import org.cocos2dx.javascript.wrapper.BaseActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.Supplier;

import app.pay.core.util.ClickGuard;

/** Opens the payment screens as the game does: the booted host pays a new order with FFPayWrapper.startPay. */
public final class Screens {

    /** Pays a new order on the given phone with the stand-in's screen type and tran types; returns the screen's intent. */
    public static Intent pay(String uiType, String types, String phone, Class<?> screen) throws Exception {
        StandIns.pay();
        Activity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        StandIns.get(StandIns.PAY, "/test/config?kyc=0&pay_channel=" + types + "&ui_type=" + uiType);
        // nanoTime keeps order ids unique across tests.
        FFPayWrapper.startPay("{mid:'m1',mOdrId:'sc" + System.nanoTime() + "',uid:'u1',tranAmt:'10.00',phoneNumber:'"
                + phone + "',callbackUrl:'http://cb'}");
        return started(host, screen);
    }

    public static NativeActivity nativeScreen(String phone) throws Exception {
        // The default channel is WEBTRAN.
        return nativeScreen(TranOdr.TRAN_TYPE.WEBTRAN, phone);
    }

    public static NativeActivity nativeScreen(String types, String phone) throws Exception {
        return open(NativeActivity.class, pay("native", types, phone, NativeActivity.class));
    }

    public static <A extends Activity> A open(Class<A> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the next activity of that class started from the given one (others are skipped). */
    public static Intent started(Activity from, Class<?> screen) {
        return await(() -> {
            // Drains started activities in order. Activities of other classes are consumed and
            // lost to later calls.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
            return null;
        });
    }

    /** Taps a row of a list as a user does (past the repeated-click guard). */
    public static void tap(RecyclerView list, int position) {
        // Measure and layout create the view holders; without them
        // findViewHolderForAdapterPosition returns null and the tap throws.
        list.measure(0, 0);
        // 3000 px tall, so only rows within that height can be tapped.
        list.layout(0, 0, 1000, 3000);
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    public static void tap(View view) {
        // the guard's last click may come from an earlier test's clock: let it take one first
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ClickGuard.isFastClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    /** Idles the main looper until value gives non-null, ~2 s at most. */
    public static <T> T await(Supplier<T> value) {
        T v = null;
        // Up to 100 rounds of 20 ms plus a looper idle, so about 2 s. Unlike PayFlow.await it
        // takes no last read, so it may return null.
        for (int i = 0; i < 100 && (v = value.get()) == null; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return v;
    }
}
