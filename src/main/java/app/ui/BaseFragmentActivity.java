package app.ui;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.core.util.Logger;

public class BaseFragmentActivity extends androidx.appcompat.app.AppCompatActivity {
    public static final Logger.LogTag TAG = new Logger.LogTag("BaseFragmentActivity");

    /**
     * Replaces the fragment in the container viewId and commits. Any exception is only logged, so
     * the caller is never told of a failure.
     */
    public void replaceFragment(Fragment fragment, int viewId) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(viewId, fragment);
            transaction.commit();
            getSupportFragmentManager().executePendingTransactions();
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
