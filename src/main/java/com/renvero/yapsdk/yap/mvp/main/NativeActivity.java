/*
 * Runs the native payment flow for one order. It reads a TranOdr from the launch Intent, registers
 * a new session for it with TranService, and shows a list fragment. As the TranCallback, each
 * outcome is mapped to a CompleteState, shown in a result fragment that replaces the list, and the
 * matching result is set. Results of child activities with codes 10001–10005 are passed on to the
 * order's session. The order id is saved across recreation. On destroy the session is released and
 * the shared payment caches are cleared.
 */
package com.renvero.yapsdk.yap.mvp.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.renvero.yapsdk.yap.model.TranError;
import com.renvero.yapsdk.yap.model.TranOdr;

import tran.sdk.api.R;
import tran.sdk.api.TranCallback;

import app.core.ServiceHolder;
import app.tran.TranService;
import app.nativeresult.NativeCompleteFragment;
import app.nativeresult.NativeListFragment;
import app.payment.core.PaymentCache;
import app.payment.core.TranErrorInfo;
import pay.sdk.core.util.AppState;
import app.core.util.Logger;
import k.a.e.k.g.base.BaseTranActivity;

import org.jetbrains.annotations.NotNull;

public class NativeActivity extends BaseTranActivity implements TranCallback {

    public NativeListFragment contentFragment;
    public NativeCompleteFragment resultPresenter;

    public String odrId;
    public TranOdr tranOdr;
    public final Logger.LogTag tag = new Logger.LogTag("NativeActivity");

    @Override
    public void onBackPressedCancel(String orderId) {
        Logger.info(tag, "TranStatus onBackPressedCancel: " + orderId + ", " + this);
        showResult(NativeCompleteFragment.CompleteState.PENDING);
        setCancelResult(orderId);
    }

    @Override
    public void onTranPending(String orderId, String description) {
        Logger.info(tag, "TranStatus onTranPending: " + orderId + ", "
                + description + ", " + this);
        // A pending report shows FAILED_ERROR2 and sets a fail result that carries the
        // description.
        showResult(NativeCompleteFragment.CompleteState.FAILED_ERROR2);
        setFailResult(orderId, description);
    }

    @Override
    public void onTranSuccess(String orderId) {
        Logger.info(tag, "TranStatus onSuccess: " + orderId + ", " + this);
        showResult(NativeCompleteFragment.CompleteState.SUCCESSFUL);
        setSuccessResult(orderId);
    }

    /**
     * No action is taken here; the screen changes only through the other callbacks.
     */
    @Override
    public void onTranFinished(String orderId) {
    }

    @Override
    public void onTranError(String orderId, TranError error) {
        Logger.error(tag, "TranStatus onTranError: " + orderId + ", "
                + error.getMsg() + ", " + this);
        showResult(NativeCompleteFragment.CompleteState.FAILED_ERROR1);
        setErrorResult(orderId, error);
        // Error code 8 also opens a dialog with the message. Other codes show only the result
        // screen.
        if (error.getCode() == 8) {
            showErrorDialog(error.getMsg());
        }
        // In debug mode the stack of this call is logged, to show where the error was reported
        // from.
        if (TranService.getInstance().isDebug()) {
            Logger.error(tag, Log.getStackTraceString(new Throwable()));
        }
    }

    @Override
    public void finish() {
        super.finish();
        // An exit is logged only while the list fragment is visible. Once showResult has replaced
        // it, finishing logs no exit.
        if (contentFragment != null && contentFragment.isVisible()) {
            TranErrorInfo.logExit(this, tranOdr);
        }
        if (Logger.isLoggable()) {
            Logger.info(tag, "finish activity:"
                    + Log.getStackTraceString(new Throwable()));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.tran_act_native;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Loading is hidden for any returning request, even ones that are not forwarded.
        hideLoading();
        // For 10001–10004, result code 0 (Activity.RESULT_CANCELED) is dropped. For 10005 it is
        // still forwarded.
        if (requestCode == 10001
                || requestCode == 10002
                || requestCode == 10003
                || requestCode == 10004) {
            if (resultCode == 0) {
                return;
            }
        }
        // Every forwarded result is reported as request 10005, whatever code started it. For
        // example, request 10002 with result -1 becomes onActivityResult(10005, -1, data).
        if (requestCode == 10001
                || requestCode == 10002
                || requestCode == 10003
                || requestCode == 10004
                || requestCode == 10005) {
            app.core.TranService callback = TranService.getCallback(odrId);
            if (callback != null) {
                callback.onActivityResult(10005, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A registered back handler takes over only while the list fragment shows. Otherwise back
        // behaves as usual.
        if (AppState.holder.backHandler != null) {
            if (contentFragment != null && contentFragment.isVisible()) {
                AppState.holder.backHandler.handle(this);
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultReady = true;
        Intent intent = getIntent();
        if (intent != null) {
            tranOdr = intent.getParcelableExtra("TranOdr");
            // finish() does not end onCreate. The title and logEnter below still run, with tranOdr
            // null, but no fragment is added.
            if (tranOdr == null || TextUtils.isEmpty(tranOdr.getmOdrId())) {
                Logger.error(tag, "TranOdr and odrId can not null!");
                finish();
            } else {
                odrId = tranOdr.getmOdrId();
                // If the extra is missing this defaults to -1; startNative always sets it.
                int requestCode = intent.getIntExtra("requestCode", -1);
                // The session's holder points at this activity as its service. The session is
                // registered in TranService under odrId with the order and request code.
                ServiceHolder holder = new ServiceHolder();
                holder.service = this;
                app.core.TranService session = new app.core.TranService(this, holder);
                session.setOdr(tranOdr);
                TranService.getInstance().recordTran(odrId, session, tranOdr, requestCode);
            }
        }
        setTopTitle(R.string.native_title);
        if (tranOdr != null) {
            // An existing list fragment is reused; a new one gets the order id.
            if (contentFragment == null) {
                contentFragment = new NativeListFragment();
                contentFragment.orderId = tranOdr.getmOdrId();
            }
            replaceFragment(contentFragment, R.id.native_frame);
        }
        TranErrorInfo.logEnter(this, tranOdr);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release and removal from odrStates happen only when a session is registered for this
        // order. odrStates is changed while holding the TranService instance's lock.
        if (!TextUtils.isEmpty(odrId)) {
            app.core.TranService callback = TranService.getCallback(odrId);
            if (callback != null) {
                callback.release();
                TranService service = TranService.getInstance();
                synchronized (service) {
                    service.odrStates.remove(odrId);
                }
            }
        }
        // All four payment caches are cleared under the PaymentCache class lock, whether or not an
        // order was loaded.
        synchronized (PaymentCache.class) {
            PaymentCache.optionCache.clear();
            PaymentCache.configCache.clear();
            PaymentCache.iconCache.clear();
            PaymentCache.channelCache.clear();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only the order id is restored here; tranOdr is not saved in the bundle.
        odrId = savedInstanceState.getString("odrId");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Android delivers onActivityResult before onResume. So when a child activity returns,
        // loading is hidden there and shown again here if the session still holds pay params.
        app.core.TranService service = TranService.getCallback(odrId);
        if (service != null && service.getPayParams() != null) {
            showLoading();
        }
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("odrId", odrId);
    }

    /**
     * The result fragment is created once and reused for later states.
     */
    public final void showResult(NativeCompleteFragment.CompleteState state) {
        hideLoading();
        if (resultPresenter == null) {
            resultPresenter = new NativeCompleteFragment();
            resultPresenter.orderId = odrId;
        }
        // The option name for this order goes into the complete_title string, e.g. a name "X"
        // fills that string's format argument.
        String name = TranService.getInstance().getTranOption(odrId).getName();
        String title = getString(R.string.complete_title, name);
        if (titleView != null) {
            titleView.setText(title);
        }
        // The state is set before showResult. getView() returns null until the fragment has
        // created its view.
        resultPresenter.state = state;
        resultPresenter.showResult(resultPresenter.getView());
        replaceFragment(resultPresenter, R.id.native_frame);
    }

    public static void startNative(Activity from, TranOdr odr, int requestCode) {
        // The same request code is stored as an extra so onCreate can register it with the
        // session.
        Intent intent = new Intent(from, NativeActivity.class);
        intent.putExtra("TranOdr", odr);
        intent.putExtra("requestCode", requestCode);
        from.startActivityForResult(intent, requestCode);
    }
}
