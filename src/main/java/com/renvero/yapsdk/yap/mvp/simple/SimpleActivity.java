package com.renvero.yapsdk.yap.mvp.simple;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvero.yapsdk.yap.model.TranError;
import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.model.TranOption;

import app.core.ServiceHolder;
import app.core.util.Logger;
import app.pay.core.transfer.order.impl.TranContext;
import app.tran.R;
import app.tran.TranService;
import k.a.e.k.g.base.BaseTranActivity;
import tran.sdk.api.TranCallback;

/**
 * Pays one order with the order's tran type (the config's default or the preselected one) without
 * a list: records the session, starts the payment and returns its outcome as NativeActivity does.
 */
public class SimpleActivity extends BaseTranActivity implements TranCallback {

    public final Logger.LogTag tag = new Logger.LogTag("SimpleActivity");
    public String odrId;

    @Override
    public int getLayoutId() {
        return R.layout.tran_act_native;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultReady = true;
        setTopTitle(R.string.native_title);
        TranOdr tranOdr = getIntent().getParcelableExtra("TranOdr");
        // Without an order id nothing can be recorded or looked up later, so the activity closes
        // at once.
        if (tranOdr == null || TextUtils.isEmpty(tranOdr.getmOdrId())) {
            Logger.error(tag, "TranOdr and odrId can not null!");
            finish();
            return;
        }
        odrId = tranOdr.getmOdrId();
        ServiceHolder holder = new ServiceHolder();
        // The holder points at this activity, which implements TranCallback.
        holder.service = this;
        app.core.TranService session = new app.core.TranService(this, holder);
        session.setOdr(tranOdr);
        // This registers the session under odrId, and onActivityResult and onDestroy find it again
        // through getCallback(odrId). requestCode is -1 when the extra is missing.
        TranService.getInstance().recordTran(odrId, session, tranOdr, getIntent().getIntExtra("requestCode", -1));
        TranService.getInstance().setTranOption(odrId, TranOption.SimpleTran);
        showLoading();
        session.startTran(new TranContext.TranSimpleParams(TranOption.SimpleTran, null));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        app.core.TranService session = TranService.getCallback(odrId);
        // Only request code 10005 is passed to the session; other results stay with the base
        // class.
        if (requestCode == 10005 && session != null) {
            session.onActivityResult(10005, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        app.core.TranService session = TranService.getCallback(odrId);
        if (session != null) {
            session.release();
            // The removal locks on the TranService instance, so other access to odrStates must use
            // the same lock.
            synchronized (TranService.getInstance()) {
                TranService.getInstance().odrStates.remove(odrId);
            }
        }
    }

    @Override
    public void onTranSuccess(String orderId) {
        setSuccessResult(orderId);
        finish();
    }

    @Override
    public void onTranError(String orderId, TranError error) {
        setErrorResult(orderId, error);
        finish();
    }

    @Override
    public void onTranPending(String orderId, String msg) {
        // A pending outcome is returned as a fail result.
        setFailResult(orderId, msg);
        finish();
    }

    @Override
    public void onBackPressedCancel(String orderId) {
        setCancelResult(orderId);
        finish();
    }

    @Override
    public void onTranFinished(String orderId) {
    }

    public static void startSimple(Activity from, TranOdr odr, int requestCode) {
        Intent intent = new Intent(from, SimpleActivity.class);
        intent.putExtra("TranOdr", odr);
        intent.putExtra("requestCode", requestCode);
        // The same requestCode goes into the extra and to startActivityForResult.
        from.startActivityForResult(intent, requestCode);
    }
}
