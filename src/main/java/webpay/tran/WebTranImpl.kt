/*
 * Runs a web checkout in two phases. startTran marks the order as a web transaction and posts it
 * to the order endpoint; on a reply that passes validateResponse, it creates a WebTranService
 * holding the reply and order, then calls ready on the context. startPayment reads that service to
 * open the payment page and logs an analytics event. onActivityResult later reports the
 * transaction through ReportSender, with SendTranParamListener mapping the result onto the
 * service's callback.
 */
package webpay.tran

import android.app.Activity
import android.content.Intent
import app.core.net.BaseOdrRequest
import app.core.net.Callback
import app.core.net.OdrRequestParams
import app.payment.core.ParamKeys
import app.payment.core.TranErrorInfo
import app.payment.core.TranParamsBuilder
import app.payment.analytics.Analytics
import app.payment.config.ReportSender
import app.transfer.order.TranCallbackHolder
import app.transfer.order.TranCallback
import app.pay.core.transfer.order.impl.TranContext
import app.pay.core.transfer.order.impl.TranImplBase
import app.web.odr.WebOdrRequest
import com.renvero.webyap.yap.network.WebOdrResponse
import com.renvero.yapsdk.yap.model.TranError
import com.renvero.yapsdk.yap.model.TranOdr
import com.renvero.yapsdk.yap.mvp.web.WebActivity
import app.tran.TranService
import java.util.LinkedHashMap
import java.util.TreeMap

/**
 * Drives one web payment. startTran fetches and checks the order, then startPayment opens the web
 * page. State passes through the service created on a valid response.
 */
class WebTranImpl(activity: Activity, callback: TranCallback) :
    TranImplBase(activity, callback){
    /**
     * Order from the last startTran call; validateResponse compares the reply against it, and the
     * analytics event reads it.
     */
    @JvmField
    var tranOdr: TranOdr? = null
    /**
     * Last order reply, stored even when a check fails so that error reports can carry its order
     * id.
     */
    @JvmField
    var response: WebOdrResponse? = null
    /**
     * Created on the first valid reply and reused by later ones; startPayment, onActivityResult
     * and release all depend on it.
     */
    @JvmField
    var service: WebTranService? = null

    /**
     * Clears the activity reference before releasing the service; a null service is skipped.
     */
    public override fun release()
    {
        mActivity = null
        service?.release()
    }

    /**
     * Runs for any request and result code, but only once the service has both a reply and an
     * activity; the reply's order id fills both order id arguments, and the extras map is sent
     * empty.
     */
    public override fun onActivityResult(requestCode:Int, resultCode:Int, data: Intent?){
        if (service != null
            && service!!.response != null
            && service!!.activity != null) {

            val odrId = service!!.response?.odrId
            val extras = LinkedHashMap<String, String>()
            ReportSender.create(
                service?.activity,
                service?.response?.mid,
                service?.response?.odrId,
                odrId,
                TranOdr.TRAN_TYPE.WEBTRAN,
                extras,
                service?.response?.uid,
                SendTranParamListener(service!!)
            ).execute()
        }
    }

    // 验证并获取单笔支付详情
    public override fun startTran(tranOdr: TranOdr?, param: TranContext?){
        // Stored before the null check, so a null order also replaces the order kept from an
        // earlier call.
        this.tranOdr = tranOdr

        // A null order ends here with no request, callback or report.
        if (tranOdr == null) {
            return
        }

        tranOdr.tranType = TranOdr.TRAN_TYPE.WEBTRAN

        val callback = object : Callback {
            override fun onSuccess(resp: Any?, key: Any?, isLocal: Boolean) {
                val webResponse = resp as WebOdrResponse?
                this@WebTranImpl.response = webResponse

                // validateResponse returns true when a check failed, after reporting the error
                // itself, so this branch runs only for a reply that passed every check.
                if (!validateResponse(webResponse)) {
                    // The holder carries this object's listener to the new service, which is
                    // started on the current activity.
                    if (service == null) {
                        val holder = TranCallbackHolder()
                        TranCallbackHolder.resolve(holder, false)
                        holder.callback = listener

                        service = WebTranService()
                        service!!.start(mActivity, holder)
                    }

                    if (service == null) {
                        reportError(6, "WebOdrImpl: the tranImpl obj is null.", this@WebTranImpl.response?.odrId)
                        return
                    }

                    if (webResponse != null) {
                        service!!.response = webResponse
                    }

                    if (service != null) {
                        service!!.tranOdr = this@WebTranImpl.tranOdr
                    }

                    // ready() is called only after a check passes and the service holds both the
                    // response and the order.
                    param?.ready()
                }
            }

            override fun onFailure(ex: Exception?, key: Any?) {
                // A failure with an empty or missing message is reported under the error's name.
                this@WebTranImpl.reportError(5, if (ex?.message.isNullOrEmpty()) ex.toString() else ex?.message, "")
            }
        }

        val requestParams = OdrRequestParams()
        // Only the host differs between debug and release; both branches use the same order path.
        if (TranService.getInstance().isDebug()) {
            requestParams.host = BaseOdrRequest.DEBUG_HOST
            requestParams.path = BaseOdrRequest.ODR_PATH
        } else {
            requestParams.host = BaseOdrRequest.RELEASE_HOST
            requestParams.path = BaseOdrRequest.ODR_PATH
        }

        requestParams.uid = tranOdr.getUid()
        requestParams.callback = callback

        // A TreeMap keeps the request parameters sorted by key.
        val odrReqParams = TreeMap<String, String>()
        TranParamsBuilder.build(tranOdr, param, "webpay", odrReqParams)
        requestParams.params = odrReqParams

        val request = WebOdrRequest(
            mActivity,
            requestParams,
            BaseOdrRequest.ODR_PATH
        )
        request.execute()
    }

    /**
     * Returns true on the first failed check and false when all pass; every failure is reported
     * before returning. The order is: a missing reply or non-success status (code 5, or 8 for an
     * order error), then a missing order, an empty uid on either side, and a mismatched uid, mid,
     * amount or merchant order id (code 6).
     */
    fun validateResponse(response: WebOdrResponse?): Boolean {
        if (response == null) {
            reportError(5, "WebOdrImpl: server error, try it later.", "")
            return true
        }

        var msg = ""
        if (!response.isSuc()) {
            msg = response.msg ?: ""
            // Example: a failed order error with message "x" reports code 8 with "x"; the same
            // error with an empty message falls through to the generic code-5 text.
            if (response.isOdrError() && !msg.isNullOrEmpty()) {
                reportError(8, msg, "")
            } else if (msg.isNullOrEmpty()) {
                reportError(5, "WebOdrImpl: server error, try it later.", "")
            } else {
                reportError(5, msg, "")
            }
            return true
        }

        if (tranOdr == null) {
            reportError(6, "WebOdrImpl: the tranOdr obj is empty.", "")
            return true
        }

        if (tranOdr?.getUid().isNullOrEmpty()
            || response.uid.isNullOrEmpty()) {
            reportError(6, "WebOdrImpl: the tranOdr's uid is empty.", "")
            return true
        }
        // Comparisons are case-sensitive, and for mid, amount and merchant order id a null on both
        // sides counts as equal, since only the uids were checked for emptiness.
        if (!tranOdr?.getUid().equals(response.uid, false)) {
            reportError(6, "WebOdrImpl: the uid is not correct.", response.odrId)
            return true
        }
        if (!tranOdr?.getMid().equals(response.mid, false)) {
            reportError(6, "WebOdrImpl: the mid is not correct.", response.odrId)
            return true
        }
        if (!tranOdr?.getTranAmt().equals(response.yapAmt, false)) {
            reportError(6, "WebOdrImpl: the tranAmt is not correct.", response.odrId)
            return true
        }
        if (!tranOdr?.getmOdrId().equals(response.mOdrId, false)) {
            reportError(6, "WebOdrImpl: the m_order_id is not correct.", response.odrId)
            return true
        }

        return false
    }

    /**
     * Needs the service built by startTran; without it the error is reported and nothing else
     * runs, including the analytics event.
     */
    public override fun startPayment(param: TranContext.TranSimpleParams?) {
        if (service == null) {
            reportError(
                6,
                "WebOdrImpl: the tranServiceImpl is null",
                response?.odrId
            )
            return
        }

        // Exactly one of fail or succeed is called on the context: a missing reply, a missing
        // activity or an empty jump URL each fails with a code-6 error on the service callback,
        // and only a non-empty URL opens the page.
        val webResponse = service!!.response
        if (webResponse == null) {
            service?.callback?.onError(TranError(6, "WebServiceImpl: err orderResponse is null"), "")
            param?.fail("WebServiceImpl: err orderResponse is null")
        } else if (service!!.activity == null) {
            val odrId = webResponse.odrId
            service?.callback?.onError(TranError(6, "WebServiceImpl: err mActivity is null."), odrId)
            param?.fail("WebServiceImpl: err mActivity is null.")
        } else if (!webResponse.jumpUrl.isNullOrEmpty()) {
            // Tran type and merchant group fall back to empty strings when the order or param is
            // absent.
            val tranType = service?.tranOdr?.getTranType(param?.option, param?.channel) ?: ""
            val pMidGroup = service?.tranOdr?.getPMidGroup(param?.option, param?.channel) ?: ""
            WebActivity.launch(
                service?.activity,
                service?.tranOdr,
                service?.response?.jumpUrl,
                10005,
                service?.response?.odrId ?: "",
                tranType,
                pMidGroup
            )
            param?.succeed()
        } else {
            val odrId = service!!.response?.odrId
            service?.callback?.onError(TranError(6, "WebServiceImpl: err jump url is empty."), odrId)
            param?.fail("WebServiceImpl: err jump url is empty.")
        }

        //Report Event
        if (this.tranOdr == null || response == null) {
            return
        }

        // Without status info, the four pay_order values are sent as empty strings.
        val info = TranErrorInfo.TranLogStatus.of(param)
        var payTypeName = ""
        var orderName = ""
        var orderCode = ""
        var orderLevel = ""
        if (info != null) {
            payTypeName = info.typeName
            orderName = info.name
            orderCode = info.code
            orderLevel = info.level.toString()
        }
        val option = param?.option
        val channelName = param?.channel
        // The array is spread into alternating key and value arguments: seventeen pairs after the
        // uid.
        Analytics.getInstance().track(
            mActivity,
            "pay_order_transaction",
            tranOdr!!.getUid(), *arrayOf<Any?>(
                ParamKeys.midKey, tranOdr!!.getMid(),
                "m_order_id", tranOdr!!.getmOdrId(),
                "order_id", response!!.odrId,
                "uid", tranOdr!!.getUid(),
                "amount", tranOdr!!.getTranAmt(),
                "unit", tranOdr!!.getUnit(),
                "phone", tranOdr!!.getPhoneNumber(),
                "callback_url", tranOdr!!.getCallbackUrl(),
                "pay_channel", tranOdr!!.getTranType(option, channelName),
                "p_mid_group", tranOdr!!.getPMidGroup(option, channelName),
                "channel_id", tranOdr!!.getChannelId(),
                ParamKeys.odrNameKey, tranOdr!!.getOdrName(),
                ParamKeys.signatureKey, ParamKeys.signatureValue,
                "pay_type_name", payTypeName,
                "pay_order_name", orderName,
                "pay_order_code", orderCode,
                "pay_order_level", orderLevel
            )
        )
    }

    /**
     * startUpi, startCard and startWalts each only report code 6 with the reply's order id, if
     * there is one.
     */
    override fun startUpi(upiParam: TranContext.TranUpiParams?) {
        reportError(6, "WebOdrImpl the WebTran not support upi", response?.odrId)
    }

    override fun startCard(cardParam: TranContext.TranCardParams?) {
        reportError(6, "WebOdrImpl the WebTran not support card", response?.odrId)
    }

    override fun startWalts(optionParam: TranContext.TranWaltsParams?) {
        reportError(6, "WebOdrImpl the WebTran not support option", response?.odrId)
    }
}
