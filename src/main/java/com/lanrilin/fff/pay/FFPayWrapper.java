/*
 * Bridges the payment SDK to the JavaScript layer. init configures TranSdk, startPay parses an
 * order from JSON and starts a transaction on the UI thread, and onActivityResult hands the
 * activity result back to TranService. Every outcome goes through one shared TranCallback, which
 * sends an FFPayEvent.OnPayResultCallaback event with a numeric code. startPay must run before
 * onActivityResult, since the result handler looks up the order saved in pendingOrder, and both
 * sides use request code 999 to pair the launch with its result.
 */
package com.lanrilin.fff.pay;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvero.yapsdk.yap.model.TranError;
import com.renvero.yapsdk.yap.model.TranOdr;

import app.logging.core.Logger;
import tran.sdk.api.TranCallback;
import app.tran.TranService;
import app.tran.TranSdk;
import app.pay.tran.config.PayConfig;

import org.cocos2dx.javascript.wrapper.BaseActivity;
import org.cocos2dx.javascript.wrapper.js.JsApi;
import org.cocos2dx.javascript.wrapper.js.Json;

public class FFPayWrapper {

    /**
     * The order from the last startPay call. onActivityResult and onTranSuccess read it, so each
     * new startPay replaces it.
     */
    private static TranOdr pendingOrder;
    /**
     * Shared by every transaction. Each callback sends an event whose code field tells JavaScript
     * the outcome, and order_id comes from the SDK's argument in every case but success.
     */
    private final static TranCallback payListener = new TranCallback() {
        @Override
        public void onTranError(String orderId, TranError tranError) {
            Logger.info("Pay SDK: onPayError: %s", orderId);

            // A null tranError still yields an event, with err_code -1 and an empty err_msg.
            JsApi.callBackEvent("FFPayEvent.OnPayResultCallaback", new Json.ObjectBuilder()
                    .put("code", 1) // 0(成功), 1(失败), 2(取消), 3(进行中)
                    .put("order_id", orderId)
                    .put("err_code", tranError == null ? -1 : tranError.getCode())
                    .put("err_msg", tranError == null ? "" : tranError.getMsg())
                    .build());
        }

        @Override
        public void onTranSuccess(String orderId) {
            Logger.info("Pay SDK: onPaySuccess: %s", orderId);
            // The report runs later on the UI thread and reads pendingOrder only then, so it uses
            // whichever order is current at that moment.
            if (pendingOrder != null) { // Reports the transaction success to YAP
                BaseActivity.Instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TranService.getInstance().reportTranSucIssued(BaseActivity.Instance,
                                pendingOrder.getTranAmt(), pendingOrder.getUid(),
                                pendingOrder.getmOdrId());
                    }
                });
            }

            // On success the order id and amount come from pendingOrder rather than the orderId
            // argument. With no pending order, no success event reaches JavaScript.
            if (pendingOrder != null) {
                JsApi.callBackEvent("FFPayEvent.OnPayResultCallaback", new Json.ObjectBuilder()
                        .put("code", 0) // 0(成功), 1(失败), 2(取消), 3(进行中)
                        .put("order_id", pendingOrder.getmOdrId())
                        .put("pay_amount", pendingOrder.getTranAmt())
                        .build());
            }
        }

        @Override
        public void onTranFinished(String orderId) {
            Logger.info("Pay SDK:  onTranCancel: " + orderId);

            // Sends code 4, which is separate from the back-press cancel that sends 2.
            JsApi.callBackEvent("FFPayEvent.OnPayResultCallaback", new Json.ObjectBuilder()
                    .put("code", 4) // 0(成功), 1(失败), 2(取消), 3(进行中), 4(交易取消)
                    .put("order_id", orderId)
                    .build());
        }

        @Override
        public void onBackPressedCancel(String orderId) {
            Logger.info("Pay SDK: onBackPressedCancel: %s", orderId);
            JsApi.callBackEvent("FFPayEvent.OnPayResultCallaback", new Json.ObjectBuilder()
                    .put("code", 2) // 0(成功), 1(失败), 2(取消), 3(进行中)
                    .put("order_id", orderId)
                    .build());
        }

        @Override
        public void onTranPending(String orderId, String msg) {
            Logger.info("Pay SDK: onTranPending: %s, %s", orderId, msg);
            JsApi.callBackEvent("FFPayEvent.OnPayResultCallaback", new Json.ObjectBuilder()
                    .put("code", 3) // 0(成功), 1(失败), 2(取消), 3(进行中)
                    .put("order_id", orderId)
                    .put("err_msg", msg)
                    .build());
        }
    };

    /**
     * Every argument after isDebug is optional. A null or empty value is never given to the
     * builder, so the builder's own default stays in place.
     */
    public static void init(
            Application context,
            String dkSdkKey,
            boolean isDebug,
            String upukcode,
            String aspid,
            String payCategory,
            String appName,
            String countryCode,
            String pinFromVAS
    ) {
        try {
            PayConfig.PayConfigBuilder builder = new PayConfig.PayConfigBuilder();
            if (!TextUtils.isEmpty(upukcode)) {
                builder.setUpukcode(upukcode);
            }
            if (!TextUtils.isEmpty(aspid)) {
                builder.setAspid(aspid);
            }
            if (!TextUtils.isEmpty(payCategory)) {
                builder.setPayCategory(payCategory);
            }
            if (!TextUtils.isEmpty(appName)) {
                builder.setAppName(appName);
            }
            if (!TextUtils.isEmpty(countryCode)) {
                builder.setCountryCode(countryCode);
            }
            if (!TextUtils.isEmpty(pinFromVAS)) {
                builder.setPinFromVas(pinFromVAS);
            }

            TranSdk.init(context, builder.build(), dkSdkKey);
            TranService.getInstance().setDebug(isDebug);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loginSucReport(String mid, String uid, String gid) {
        // Failures are printed and swallowed here too, so the login report never throws to the
        // caller.
        try {
            TranService.getInstance().reportLoginSuccess(mid, uid, gid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onActivityResult(int request, int result, Intent data) {
        // 999 is the request code that startPay passes to startTran. Results for any other request
        // code are ignored here.
        if (request != 999) {
            return;
        }
        if (pendingOrder == null) {
            Logger.error("未知问题，不清楚为什么在 onActivityResult 中的订单为空，将跳过订单回调");
            return;
        }
        // The saved order's id and the shared listener go to TranService together with the raw
        // result.
        TranService.onActivityResult(pendingOrder.mOdrId, request, result, data, payListener);
    }

    public static void startPay(
            String transOrderJson
    ) {
        // Null or empty input is logged and dropped without sending any JavaScript event.
        if (TextUtils.isEmpty(transOrderJson)) {
            Logger.info("startPay: %s", "transOrder String is empty");
            return;
        }

        try {
            TranOdr transOrder = new Gson().fromJson(transOrderJson, TranOdr.class);
            // Unit and country are forced to these values whatever the JSON held.
            transOrder.setUnit("INR");
            transOrder.setCountry("in");
            // pendingOrder changes only after parsing succeeds. On a parse failure the earlier
            // order stays and no transaction starts.
            pendingOrder = transOrder;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The click report is sent before startTran, and both run on the UI thread with the
        // current activity and the order current when the runnable executes.
        BaseActivity.Instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TranService.getInstance().reportTranBtnClick(BaseActivity.Instance,
                        pendingOrder.getMid(), pendingOrder.getUid());

                TranService.getInstance().startTran(BaseActivity.Instance, pendingOrder, 999);
            }
        });
    }

}
