package app.payment.core;

import android.content.Context;

import com.renvero.yapsdk.yap.model.TranError;
import com.renvero.yapsdk.yap.model.TranOdr;

import java.util.Arrays;

import app.core.util.Logger;
import app.pay.core.transfer.order.impl.TranContext;
import app.payment.analytics.Analytics;

/**
 * The payment SDK's reports: each one is an Analytics event carrying the order's fields.
 */
public class TranErrorInfo {
    /**
     * Report helpers; events whose TranOdr is null are sent without the order's fields and with an
     * empty uid.
     */
    public static final Logger.LogTag TAG = new Logger.LogTag("TranErrorInfo");

    public enum Page {CARD_OPTION, WALTS, HISTORY_CARD, NEW_CARD}

    public enum LogAction {ADD_CARD, EDIT_CARD}

    /** How a payment was chosen: the option's names, the channel code and the option's level. */
    public static class TranLogStatus {
        public final String typeName;
        public final String name;
        public final String code;
        public final Integer level;

        TranLogStatus(TranContext params) {
            // The caller (of) guarantees that params and option are set.
            typeName = params.option.getName();
            name = params.option.name();
            code = params.channel == null ? "" : params.channel;
            // The level is the option's ordinal, so reordering TranOption changes the logged
            // levels.
            level = params.option.ordinal();
        }

        /** null without params or option. */
        public static TranLogStatus of(TranContext params) {
            return params == null || params.option == null ? null : new TranLogStatus(params);
        }

        /**
         * Same as of, including the null result.
         */
        public static TranLogStatus from(TranContext params) {
            return of(params);
        }

        public static TranLogStatus fromContext(TranContext params) {
            return of(params);
        }
    }

    /**
     * With an order, its 12 fixed items (6 pairs) come first and the caller's pairs follow them.
     */
    private static void track(Context context, String event, TranOdr odr, Object... pairs) {
        if (odr == null) {
            Analytics.getInstance().track(context, event, null, pairs);
            return;
        }
        Object[] all = {ParamKeys.midKey, odr.getMid(), ParamKeys.orderIdKey, odr.getmOdrId(),
                "amount", odr.getTranAmt(), "unit", odr.getUnit(), "channel_id", odr.getChannelId(),
                "tran_type", odr.getTranType()};
        all = Arrays.copyOf(all, all.length + pairs.length);
        // Index 12 is the length of the fixed array, so with 2 caller items the result holds 14
        // items.
        System.arraycopy(pairs, 0, all, 12, pairs.length);
        Analytics.getInstance().track(context, event, odr.getUid(), all);
    }

    /**
     * Always 12 items; missing status or error fields are logged as "".
     */
    private static Object[] status(TranLogStatus logStatus, TranError error) {
        return new Object[]{"pay_type_name", logStatus == null ? "" : logStatus.typeName, "pay_order_name", logStatus == null ? "" : logStatus.name,
                "pay_order_code", logStatus == null ? "" : logStatus.code, "pay_order_level", logStatus == null ? "" : logStatus.level,
                "err_code", error == null ? "" : error.getCode(), "err_msg", error == null ? "" : error.getMsg()};
    }

    /**
     * Logs only; no event is sent.
     */
    public static void showInfo(Context context, TranOdr odr, String msg) {
        Logger.info(TAG, msg);
    }

    public static void showError(Context context, TranOdr odr, String msg) {
        Logger.error(TAG, msg);
        track(context, "pay_sdk_error", odr, "msg", msg);
    }

    public static void reportStart(String channelId) {
        Analytics.getInstance().track(null, "pay_sdk_start", null, "channel_id", channelId);
    }

    public static void reportTranStart(Context context, TranOdr odr) {
        track(context, "pay_tran_start", odr);
    }

    public static void reportTranType(Context context, TranOdr odr, String tranType) {
        track(context, "pay_tran_type", odr, "pay_channel", tranType);
    }

    public static void reportSucIssued(Context context, String amount, String uid, String odrId) {
        Analytics.getInstance().track(context, "pay_suc_issued", uid, "amount", amount, ParamKeys.orderIdKey, odrId);
    }

    public static void reportBtnClick(Context context, String category, String uid) {
        Analytics.getInstance().track(context, "pay_btn_click", uid, "category", category);
    }

    /**
     * The type argument is sent as the uid.
     */
    public static void logEvent(String tranId, String type, String message) {
        Analytics.getInstance().track(null, "pay_login_success", type, "id", tranId, "msg", message);
    }

    public static void logTran(Context context, TranOdr odr, TranLogStatus status, TranContext params) {
        track(context, "pay_tran_launch", odr, status(status, null));
    }

    public static void record(Context context, TranOdr odr, TranError error, TranLogStatus status, TranContext params) {
        // Logged as status 2 (error) with no txn number.
        record(context, odr, null, 2, error, status, params);
    }

    /** status: 1 success, 2 error, 3 cancel. */
    public static void record(Context context, TranOdr odr, String txnNo, int status, TranError error,
                              TranLogStatus logStatus, TranContext params) {
        Object[] statusPairs = status(logStatus, error);
        // The 12 status items plus txn_no and status make 16.
        Object[] pairs = new Object[statusPairs.length + 4];
        System.arraycopy(statusPairs, 0, pairs, 0, statusPairs.length);
        pairs[statusPairs.length] = "txn_no";
        // A null txnNo is logged as "".
        pairs[statusPairs.length + 1] = txnNo;
        pairs[statusPairs.length + 2] = "status";
        pairs[statusPairs.length + 3] = status;
        track(context, "pay_tran_result", odr, pairs);
    }

    public static void saveKyc(Context context, TranOdr odr, String name, String email, String tranType) {
        track(context, "pay_kyc_save", odr, "pay_channel", tranType);
    }

    public static void reportKycCancel(Context context, TranOdr odr, String tranType) {
        track(context, "pay_kyc_cancel", odr, "pay_channel", tranType);
    }

    public static void startAdd(Context context, String odrId, Page page) {
        // The enum is logged by its name, e.g. "NEW_CARD".
        Analytics.getInstance().track(context, "pay_page_add", null, ParamKeys.orderIdKey, odrId, "page", page);
    }

    public static void startSelect(Context context, String odrId, Page page) {
        Analytics.getInstance().track(context, "pay_page_select", null, ParamKeys.orderIdKey, odrId, "page", page);
    }

    public static void logAction(Context context, String odrId, LogAction action) {
        Analytics.getInstance().track(context, "pay_action", null, ParamKeys.orderIdKey, odrId, "action", action);
    }

    public static void logEnter(Context context, TranOdr odr) {
        track(context, "pay_page_enter", odr);
    }

    public static void logExit(Context context, TranOdr odr) {
        track(context, "pay_page_exit", odr);
    }
}
