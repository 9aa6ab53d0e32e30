/*
 * Sends one analytics event named pay_order_transaction for an order. The event combines fields
 * from the TranOdr, the server's order response, an optional log status and an optional
 * transaction context. A missing log status turns its four fields into empty strings. A missing
 * context leaves option and channel null when the pay channel and merchant-id group are resolved.
 * The class extends TranErrorInfo, but its only behaviour is the companion reportOrder call, which
 * MtpTranImpl invokes after startPayment, startUpi and startWalts.
 */
package app.mtp.report

import android.app.Activity
import app.pay.core.transfer.order.impl.TranContext
import app.payment.analytics.Analytics
import app.payment.core.TranErrorInfo
import com.renvero.mtpnosdk.network.MtpNoSdkOdrResponse
import com.renvero.yapsdk.yap.model.TranOdr
import com.renvero.yapsdk.yap.model.TranOption

class MtpOrderReport : TranErrorInfo() {

    companion object Reporter {
        /**
         * Returns nothing and reads nothing back. After the activity, event name and uid, the
         * remaining arguments alternate key and value, so a new field must be appended as a key
         * and its value together to keep the pairs aligned.
         */
        fun reportOrder(
            activity: Activity,
            tranOdr: TranOdr,
            odrResponse: MtpNoSdkOdrResponse,
            logStatus: TranErrorInfo.TranLogStatus?,
            tranContext: TranContext?
        ) {
            val typeName: String
            val payOdrName: String
            val payOdrCode: String
            val payOdrLevel: String
            var option: TranOption? = null
            var channel: String? = null

            // Empty strings rather than nulls keep every value slot filled when no log status was
            // derived from the context.
            if (logStatus == null) {
                typeName = ""
                payOdrName = ""
                payOdrCode = ""
                payOdrLevel = ""
            } else {
                typeName = logStatus.typeName
                payOdrName = logStatus.name
                payOdrCode = logStatus.code
                // The level is sent as text, so a level of 3 becomes "3".
                payOdrLevel = logStatus.level.toString() + ""
            }
            // Without a context, getTranType and getPMidGroup below receive a null option and a
            // null channel.
            if (tranContext != null) {
                option = tranContext.option
                channel = tranContext.channel
            }
            Analytics.getInstance().track(
                activity,
                "pay_order_transaction",
                tranOdr.uid,
                "game_pay_mid",
                tranOdr.mid,
                "m_order_id",
                tranOdr.mOdrId,
                "order_id",
                odrResponse.odrId,
                "uid",
                tranOdr.uid,
                "amount",
                tranOdr.tranAmt,
                "unit",
                tranOdr.unit,
                "phone",
                tranOdr.phoneNumber,
                "callback_url",
                tranOdr.callbackUrl,
                "pay_channel",
                tranOdr.getTranType(option, channel),
                "p_mid_group",
                tranOdr.getPMidGroup(option, channel),
                "channel_id",
                tranOdr.channelId,
                "order_name",
                tranOdr.odrName,
                "pay_sdk_anm",
                "pay_sdk",
                "pay_type_name",
                typeName,
                "pay_order_name",
                payOdrName,
                "pay_order_code",
                payOdrCode,
                "pay_order_level",
                payOdrLevel
            )
        }
    }
}
