package app.ui;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.x;

import app.pay.core.util.Logger;

public class BaseFragmentActivity extends androidx.appcompat.app.d {
    public static final Logger.LogTag TAG = new Logger.LogTag("BaseFragmentActivity");

    /**
     * Adds the fragment into the container viewId and commits. Any exception is only logged, so
     * the caller is never told of a failure.
     */
    public void replaceFragment(Fragment fragment, int viewId) {
        try {
            x transaction = f().b();
            transaction.a(viewId, fragment);
            transaction.b();
            f().p();
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and screen recording of every activity derived from this
        // one.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
}
