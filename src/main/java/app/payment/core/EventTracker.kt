/*
 * Reports payment-flow analytics events through the Analytics singleton. Each method passes the
 * activity, an action name and the order uid, then alternating key/value pairs. Every call repeats
 * the same order fields from TranOdr and a fixed signature key/value pair, then appends fields
 * specific to the event. Nullable arguments for order id, message and mid group are replaced with
 * empty strings, so those keys are sent on every event.
 */
package app.payment.core

import android.app.Activity
import app.payment.analytics.Analytics
import com.renvero.yapsdk.yap.model.TranOdr

object EventTracker : BaseTracker() {
    /**
     * Adds the caller's timestamp and the current web URL; webUrl is passed through unchanged and
     * may be null.
     */
    @JvmStatic
    fun logEvent(activity: Activity, action: String, tranOdr: TranOdr, webUrl: String?, timeStamp: Long, orderId: String?, msg: String?, pMidGroup: String?) {
        Analytics.getInstance().track(activity, action, tranOdr.uid,
            ParamKeys.midKey, tranOdr.mid,
            "uid", tranOdr.uid,
            "amount", tranOdr.tranAmt,
            "unit", tranOdr.unit,
            "phone", tranOdr.phoneNumber,
            "callback_url", tranOdr.callbackUrl,
            "channel_id", tranOdr.channelId,
            ParamKeys.odrNameKey, tranOdr.odrName,
            "checksum", tranOdr.checksum,
            ParamKeys.signatureKey, ParamKeys.signatureValue,
            ParamKeys.orderIdKey, tranOdr.mOdrId,
            "timestamp", timeStamp,
            "web_url", webUrl,
            "order_id", orderId ?: "",
            ParamKeys.extraKey, msg ?: "",
            "p_mid_group", pMidGroup ?: ""
        )
    }

    @JvmStatic
    fun logLinkResult(activity: Activity, action: String, tranOdr: TranOdr, link: String, orderId: String?, msg: String?, pMidGroup: String?){
        // The text before the first colon in the link is reported as "result", so "tel:123" yields
        // "tel". A link with no colon (idx -1) or one starting with a colon (idx 0) yields an
        // empty result.
        val idx: Int = link.indexOf(":")
        var method = ""
        if (idx > 0) {
            method = link.subSequence(0, idx).toString()
        }
        Analytics.getInstance().track(
            activity, action, tranOdr.uid,
            ParamKeys.midKey, tranOdr.mid,
            "uid", tranOdr.uid,
            "amount", tranOdr.tranAmt,
            "unit", tranOdr.unit,
            "phone", tranOdr.phoneNumber,
            "callback_url", tranOdr.callbackUrl,
            "channel_id", tranOdr.channelId,
            ParamKeys.odrNameKey, tranOdr.odrName,
            "checksum", tranOdr.checksum,
            ParamKeys.signatureKey, ParamKeys.signatureValue,
            ParamKeys.orderIdKey, tranOdr.mOdrId,
            "link", link,
            "result", method,
            "order_id", orderId ?: "",
            ParamKeys.extraKey, msg ?: "",
            "p_mid_group", pMidGroup ?: ""
        )
    }

    /**
     * The action name is fixed as "pay_web_error". trackingCode goes out as "err_code", msg as
     * "msg" and extra under the shared extra key, each defaulting to "".
     */
    @JvmStatic
    fun logPayWebError(activity: Activity, tranOdr: TranOdr, trackingCode : String?, msg: String?, orderId: String?, extra: String?, pMidGroup: String?){
        Analytics.getInstance().track(
            activity, "pay_web_error", tranOdr.uid,
            ParamKeys.midKey, tranOdr.mid,
            "uid", tranOdr.uid,
            "amount", tranOdr.tranAmt,
            "unit", tranOdr.unit,
            "phone", tranOdr.phoneNumber,
            "callback_url", tranOdr.callbackUrl,
            "channel_id", tranOdr.channelId,
            ParamKeys.odrNameKey, tranOdr.odrName,
            "checksum", tranOdr.checksum,
            ParamKeys.signatureKey, ParamKeys.signatureValue,
            ParamKeys.orderIdKey, tranOdr.mOdrId,
            "err_code", trackingCode ?: "",
            "msg", msg ?: "",
            "order_id", orderId ?: "",
            ParamKeys.extraKey, extra ?: "",
            "p_mid_group", pMidGroup ?: ""
        )
    }
}
