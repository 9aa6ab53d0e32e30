package app.fenvinia;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.renvero.fenvinia.network.FenviNiaOdrResponse;
import com.renvero.yapsdk.yap.model.TranError;
import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.model.TranOption;
import com.renvero.yapsdk.yap.mvp.web.WebActivity;

import java.util.LinkedHashMap;
import java.util.TreeMap;

import app.core.net.BaseOdrRequest;
import app.core.net.Callback;
import app.core.net.OdrRequestParams;
import app.pay.core.transfer.order.impl.TranContext;
import app.pay.core.transfer.order.impl.TranImplBase;
import app.payment.config.ReportSender;
import app.payment.core.ParamKeys;
import app.payment.core.TranParamsBuilder;
import app.tran.TranService;
import app.transfer.order.TranCallback;
import app.transfer.order.TranCallbackHolder;

/**
 * One FenviNia web payment: the order is placed and checked, then the jump URL opens in
 * WebActivity, and on return the result is asked for.
 */
public class FenviNiaTranImpl extends TranImplBase {
    public TranOdr tranOdr;
    public FenviNiaOdrResponse response;
    public FenviNiaTranService service;

    public FenviNiaTranImpl(Activity activity, TranCallback listener) {
        super(activity, listener);
    }

    @Override
    public void release() {
        // Drops the activity reference so the finished screen is not held.
        mActivity = null;
        if (service != null)
            service.release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // There is nothing to query unless an order reply was kept and the service still has its
        // activity.
        if (service == null || service.odrResponse == null || service.activity == null)
            return;
        FenviNiaOdrResponse r = service.odrResponse;
        // Request and result codes are not checked, so any return from the web page triggers the
        // result query.
        ReportSender.create(service.activity, r.getMid(), r.getOdrId(), r.getOdrId(), ParamKeys.webKey,
                new LinkedHashMap<>(), r.getUid(), new FenviNiaTranCallback(service)).execute();
    }

    @Override
    public void startTran(TranOdr order, TranContext params) {
        // Assigned before the null check, so a null order also clears the previous one.
        tranOdr = order;
        if (order == null)
            return;
        order.setTranType(ParamKeys.webKey);
        Callback callback = new Callback() {
            @Override
            public void onSuccess(Object resp, Object tag, boolean fromCache) {
                // Null when the reply did not parse; invalid reports that case.
                response = (FenviNiaOdrResponse) resp;
                if (invalid(response))
                    return;
                // The service is made once per impl. Later orders only replace its response and
                // order.
                if (service == null) {
                    TranCallbackHolder holder = new TranCallbackHolder();
                    holder.callback = listener;
                    service = new FenviNiaTranService();
                    service.attach(mActivity, holder);
                }
                service.odrResponse = response;
                service.tranOdr = tranOdr;
                // The flow is told only after the reply passed every check in invalid.
                if (params != null)
                    params.ready();
            }

            @Override
            public void onFailure(Exception e, Object tag) {
                // A failure without a message is not reported.
                if (e != null && !TextUtils.isEmpty(e.getMessage()))
                    reportError(5, e.getMessage(), "");
            }
        };
        OdrRequestParams requestParams = new OdrRequestParams();
        // The host follows debug mode at the moment the order is placed.
        requestParams.setHost(TranService.getInstance().isDebug() ? BaseOdrRequest.DEBUG_HOST : BaseOdrRequest.RELEASE_HOST);
        requestParams.setPath(BaseOdrRequest.ODR_PATH);
        requestParams.setUid(order.getUid());
        requestParams.setCallback(callback);
        // A TreeMap sends the parameters sorted by key.
        TreeMap<String, String> map = new TreeMap<>();
        TranParamsBuilder.build(order, params, ParamKeys.webKey, map);
        requestParams.setParams(map);
        // Runs on the request pool. The callback above comes back on the main thread.
        new FenviNiaOdrRequest(mActivity, requestParams, BaseOdrRequest.ODR_PATH).execute();
    }

    // Reports why the reply can't be used and returns true.
    private boolean invalid(FenviNiaOdrResponse odrResponse) {
        // The first failing check is reported and true is returned. Error 5 means no reply or a
        // failed reply, 8 an order error with a message, and 6 a reply whose uid, mid, amount or
        // merchant order id differs from the order.
        if (odrResponse == null) {
            reportError(5, "FenviNiaOdrImpl: server error, try it later.", "");
        } else if (!odrResponse.isSuc()) {
            String msg = odrResponse.getMsg();
            if (odrResponse.isOdrError() && !TextUtils.isEmpty(msg)) {
                reportError(8, msg, "");
            } else {
                reportError(5, TextUtils.isEmpty(msg) ? "FenviNiaOdrImpl: server error, try it later." : msg, "");
            }
        } else if (TextUtils.isEmpty(tranOdr.getUid()) || !tranOdr.getUid().equals(odrResponse.getUid())) {
            reportError(6, "FenviNiaOdrImpl: the uid is not correct.", odrResponse.getOdrId());
        } else if (!TextUtils.equals(tranOdr.getMid(), odrResponse.getMid())) {
            reportError(6, "FenviNiaOdrImpl: the mid is not correct.", odrResponse.getOdrId());
        } else if (!TextUtils.equals(tranOdr.getTranAmt(), odrResponse.getYapAmt())) {
            reportError(6, "FenviNiaOdrImpl: the tranAmt is not correct.", odrResponse.getOdrId());
        } else if (!TextUtils.equals(tranOdr.getmOdrId(), odrResponse.getMOdrId())) {
            reportError(6, "FenviNiaOdrImpl: the m_order_id is not correct.", odrResponse.getOdrId());
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void startPayment(TranContext.TranSimpleParams params) {
        FenviNiaOdrResponse odrResponse = service == null ? null : service.odrResponse;
        // Both the listener and params hear the failure, with the order id when a reply exists.
        if (odrResponse == null || service.activity == null || TextUtils.isEmpty(odrResponse.getJumpUrl())) {
            String msg = "FenviNiaServiceImpl: err order, activity or jump url is empty.";
            if (listener != null)
                listener.onError(new TranError(6, msg), odrResponse == null ? "" : odrResponse.getOdrId());
            if (params != null)
                params.fail(msg);
            return;
        }
        TranOption option = params == null ? null : params.option;
        String channel = params == null ? null : params.channel;
        WebActivity.launch(service.activity, service.tranOdr, odrResponse.getJumpUrl(), 10005, odrResponse.getOdrId(),
                service.tranOdr.getTranType(option, channel), service.tranOdr.getPMidGroup(option, channel));
        // Success here means the page was opened, not that the payment went through.
        if (params != null)
            params.succeed();
    }
}
