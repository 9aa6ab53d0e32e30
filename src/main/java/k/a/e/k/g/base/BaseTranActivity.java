/*
 * Base activity for transfer screens. It sets the subclass layout, finishes when the SDK has no
 * application or no adapters, binds the title and back button, and manages a loading overlay and a
 * single error dialog. The result setters record a code and intent, which onBackPressed reapplies
 * so the caller receives them. A result for request 10005 is forwarded as RESULT_OK and this
 * screen finishes.
 */
package k.a.e.k.g.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.renvero.yapsdk.yap.model.TranError;

import java.util.Set;

import pay.sdk.R;
import app.tran.TranSdk;
import pay.sdk.core.transfer.widget.dialog.MessageDialog;
import app.ui.BaseFragmentActivity;
import app.core.util.Logger;

public abstract class BaseTranActivity extends BaseFragmentActivity {

    public final Logger.LogTag logger = new Logger.LogTag("AbstractBaseAC");
    public TextView titleView;
    public MessageDialog errorDialog = null;
    /**
     * When true, onBackPressed reapplies the stored result and onActivityResult stops forwarding
     * request 10005.
     */
    public boolean resultReady = false;
    /**
     * Stays RESULT_CANCELED until one of the result setters runs.
     */
    public int resultCode = RESULT_CANCELED;
    public Intent resultIntent;
    public View loadingView;
    public boolean loading;

    public abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug( logger,"onCreate : " + this);
        setContentView(getLayoutId());
        // finish() does not end onCreate, so the lookups below still run against the layout set
        // above.
        if (TranSdk.getApplication() == null || TranSdk.getAdapters().size() < 1) {
            finish();
        }
        loadingView = findViewById(R.id.loading_view_layout);
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug( logger,"onStart : " + this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug( logger,"onPause : " + this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug( logger,"onResume : " + this);
        // initViews is rerun on each resume to rebind the title view and back listener; repeating
        // it is harmless.
        initViews();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug( logger,"onStop : " + this);
        // Hides the overlay when the screen goes to the background, so it is not still showing on
        // return.
        if (loading) {
            hideLoading();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (errorDialog != null) {
            errorDialog.release();
        }
        Logger.debug( logger,"onDestroy :" + this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result of request 10005 is handed straight back to the caller
        if (!resultReady && requestCode == 10005) {
            if (Logger.isEnabled()) {
                Logger.info( logger,"ReqCode : " + 10005);
                Logger.info( logger,"API Response : ");
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        Set<String> keys = bundle.keySet();
                        for (String key : keys) {
                            // Bundle.getString gives null for non-string values, so only string
                            // extras are logged.
                            if (bundle.getString(key) != null) {
                                Logger.info( logger,"onActivityResult:" + key + " : " + bundle.getString(key));
                            }
                        }
                    }
                }
            }
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The setters already call setResult; this reapplies the stored pair right before the
        // activity finishes.
        if (resultReady && resultIntent != null) {
            setResult(resultCode, resultIntent);
        }
        super.onBackPressed();
    }

    /**
     * The back button and the error dialog's dismissal both go through onBackPressed, so either
     * one returns the stored result.
     */
    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void onDialogDismissed(DialogInterface dialog) {
        onBackPressed();
    }

    public final void initViews() {
        titleView = (TextView) findViewById(R.id.top_title);
        AppCompatImageButton imageButton = (AppCompatImageButton) findViewById(R.id.back_ic);
        if (imageButton != null) {
            imageButton.setOnClickListener(v -> onBackClicked(v));
        }
    }

    public void setTopTitle(int res) {
        if (titleView != null) {
            titleView.setText(res);
        }
    }

    public void showErrorDialog(String errorMessage) {
        // Only one dialog is created per activity. Later calls do nothing, even with another
        // message or after the dialog was dismissed, because errorDialog is never cleared.
        if (errorDialog == null) {
            errorDialog = new MessageDialog(this);
            errorDialog.message = errorMessage;
            if (errorDialog.messageView != null) {
                errorDialog.messageView.setText(errorMessage);
            }
            if (errorDialog.dialog != null) {
                errorDialog.dialog.setOnDismissListener(di -> onDialogDismissed(di));
            }
            // The dialog is shown only when it reports itself available and is not already on
            // screen.
            if (errorDialog.isAvailable()) {
                if (errorDialog.dialog != null && !errorDialog.dialog.isShowing()) {
                    errorDialog.dialog.show();
                }
            }
        }
    }

    public void showLoading() {
        Logger.debug( logger,"showLoading");
        // Looks the view up again in case the onCreate lookup found nothing.
        if (loadingView == null) {
            loadingView = findViewById(R.id.loading_view_layout);
        }
        if (loadingView != null) {
            // loading becomes true only when the view exists, so onStop never tries to hide an
            // overlay that is absent.
            loading = true;
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        Logger.debug( logger,"hideLoading");
        if (loadingView != null) {
            loading = false;
            // INVISIBLE keeps the overlay's layout space, unlike GONE.
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The success, fail, error and cancel setters below each set the result at once and also store
     * it for onBackPressed. The codes are 10005, 10004, 10001 and 10002.
     */
    public void setSuccessResult(String odrId) {
        // Success extras carry only odrId.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("odrId", odrId);
        intent.putExtras(bundle);
        setResult(10005, intent);
        resultIntent = intent;
        resultCode = 10005;
    }

    public void setFailResult(String odrId, String errMsg) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("odrId", odrId);
        bundle.putString("errMsg", errMsg);
        intent.putExtras(bundle);
        setResult(10004, intent);
        resultIntent = intent;
        resultCode = 10004;
    }

    /**
     * error must be non-null, because its code and message are read into the extras.
     */
    public void setErrorResult(String odrId, TranError error) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("odrId", odrId);
        bundle.putInt("errCode", error.getCode());
        bundle.putString("errMsg", error.getMsg());
        intent.putExtras(bundle);
        setResult(10001, intent);
        resultIntent = intent;
        resultCode = 10001;
    }

    public void setCancelResult(String odrId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("odrId", odrId);
        intent.putExtras(bundle);
        setResult(10002, intent);
        resultIntent = intent;
        resultCode = 10002;
    }

}
