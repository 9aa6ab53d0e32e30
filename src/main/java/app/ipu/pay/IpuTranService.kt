/*
 * Runs an IPU UPI payment in two phases. startTran sends an order request built from the order and
 * its context. When a valid response arrives, it creates an IpuTranServiceImpl once, hands it the
 * order and the response, and signals the context ready. startUpi then has the impl open the UPI
 * app or web page and logs an analytics event, so it depends on a successful startTran.
 * onActivityResult reports the order to the server, and IpuTranCallback turns the answer into
 * listener calls.
 */
package app.ipu.pay

import android.app.Activity
import android.content.Intent
import app.core.net.BaseOdrRequest
import app.core.net.Callback
import app.core.net.OdrRequestParams
import app.ipu.info.IpuPayInfo
import app.ipu.order.IpuOrderRequest
import app.payment.config.ReportSender
import app.payment.core.TranErrorInfo
import app.payment.core.TranParamsBuilder
import app.tran.TranService
import app.payment.analytics.Analytics
import app.transfer.order.TranCallback
import app.transfer.order.TranCallbackHolder
import app.pay.core.transfer.order.impl.TranImplBase
import app.pay.core.transfer.order.impl.TranContext
import app.pay.core.transfer.order.impl.TranContext.TranCardParams
import app.pay.core.transfer.order.impl.TranContext.TranSimpleParams
import app.pay.core.transfer.order.impl.TranContext.TranUpiParams
import app.pay.core.transfer.order.impl.TranContext.TranWaltsParams
import com.renvero.ipu.network.IPUOdrResponse
import com.renvero.yapsdk.yap.model.TranOdr
import com.renvero.yapsdk.yap.model.TranOption
import java.util.LinkedHashMap
import java.util.TreeMap

class IpuTranService(activity: Activity?, listener: TranCallback?) : TranImplBase(activity, listener) {
    /**
     * Set on every startTran, even to null; onResult checks this field rather than the argument,
     * so a later startTran replaces the order being checked.
     */
    private var tranOdr: TranOdr? = null
    /**
     * Assigned in onResult before validation, so it can hold a rejected response; the error
     * reports take their odrId from it.
     */
    private var odrResponse: IPUOdrResponse? = null
    /**
     * Created on the first valid order response and reused afterwards; startUpi only reports an
     * error while it is null.
     */
    private var tranServiceImpl: IpuTranServiceImpl? = null

    override fun startTran(tranOdr: TranOdr?, tranParams: TranContext?) {
        this.tranOdr = tranOdr
        if (tranOdr == null) return
        // The type is set to IPU before the request parameters are built from the order.
        tranOdr.setTranType(TranOdr.TRAN_TYPE.IPU)
        val callback = object : Callback {
            override fun onError(e: Exception?, arg: Any?) {
                val errMsg = e?.message
                // Errors without a message are reported under the error's name.
                reportError(
                    5,
                    if (errMsg.isNullOrEmpty()) e.toString() else errMsg,
                    ""
                )
            }

            override fun onResult(response: Any?, arg: Any?, ok: Boolean) {
                odrResponse = response as IPUOdrResponse?
                val invalid = validateResponse(odrResponse, this@IpuTranService.tranOdr)
                if (invalid) {
                    return
                }
                // The impl is built only once, and its holder carries this service's listener as
                // its callback.
                if (tranServiceImpl == null) {
                    val callbackHolder = TranCallbackHolder()
                    TranCallbackHolder.resolve(callbackHolder, false)
                    callbackHolder.callback = listener
                    tranServiceImpl = IpuTranServiceImpl()
                    tranServiceImpl!!.start(mActivity, callbackHolder)
                }
                if (tranServiceImpl == null) {
                    reportError(
                        6,
                        "IPUOdrImpl: the tranServiceImpl obj is null.",
                        odrResponse?.odrId
                    )
                    return
                }
                if (null == this@IpuTranService.tranOdr) {
                    reportError(
                        6,
                        "IPUOdrImpl: the tranOder obj is null",
                        odrResponse?.odrId
                    )
                    return
                }
                // The impl needs both values before startUpi can open the deeplink or web page.
                tranServiceImpl?.odrResponse = odrResponse
                tranServiceImpl?.tranOdr = this@IpuTranService.tranOdr
                // Signalled last, only after every check has passed and the impl holds both
                // values.
                if (tranParams != null) {
                    tranParams.ready()
                }
            }
        }
        // Debug builds use the debug host and other builds use the release host; both use the
        // order path.
        val request = IpuOrderRequest(mActivity, OdrRequestParams().apply {
            if (TranService.getInstance().isDebug()) {
                setHost(BaseOdrRequest.DEBUG_HOST)
                setPath(BaseOdrRequest.ODR_PATH)
            } else {
                setHost(BaseOdrRequest.RELEASE_HOST)
                setPath(BaseOdrRequest.ODR_PATH)
            }
            setUid(tranOdr.uid)
            setCallback(callback)
            // A TreeMap keeps the built parameters sorted by key.
            val params = TreeMap<String?, String?>()
            TranParamsBuilder.build(tranOdr, tranParams, TranOdr.TRAN_TYPE.IPU, params)
            setParams(params)
        }, if (TranService.getInstance().isDebug())
            BaseOdrRequest.ODR_PATH
        else
            BaseOdrRequest.ODR_PATH)
        request.execute()
    }

    // Reports the problem and returns true when the order response can't be used
    private fun validateResponse(response: IPUOdrResponse?, tranOdr: TranOdr?): Boolean {
        // Checks run in order and the first failure wins: a null response, an unsuccessful
        // response, a merchant order id mismatch, then an amount mismatch. For example, an
        // unsuccessful response flagged isOdrError with message "x" reports code 8 with "x", while
        // the same response without the flag reports code 5.
        if (response == null) {
            reportError(5, "IPUOdrImpl: server error, try it later.", "")
            return true
        }
        if (!response.isSuc) {
            val msg = response.msg
            if (response.isOdrError && !msg.isNullOrEmpty()) {
                reportError(8, msg, "")
            } else if (!msg.isNullOrEmpty()) {
                reportError(5, msg, "")
            } else {
                reportError(5, "IPUOdrImpl: server error, try it later.", "")
            }
            return true
        }
        // Compared with equals; if the order is null, any non-null response id counts as a
        // mismatch and reports code 6.
        if (response.mOdrId != tranOdr?.getmOdrId()) {
            reportError(6, "IPUOdrImpl: the mOdrId not same in response and tranOdr.", response.odrId)
            return true
        }
        if (response.tranAmt != tranOdr?.tranAmt) {
            reportError(6, "IPUOdrImpl: the tranAmt not sanme in response and tranOdr.", response.odrId)
            return true
        }
        return false
    }

    override fun startUpi(params: TranUpiParams?) {
        if (null == tranServiceImpl) {
            reportError(6, "IPUOdrImpl: the IPUServiceImpl is null", odrResponse?.odrId)
            return
        }
        tranServiceImpl?.pay(params)

        // The analytics event is logged after pay whatever pay's outcome, but only when both the
        // order and its response are known.
        val tranOdr = tranOdr
        val odrResponse = odrResponse
        if (tranOdr != null && odrResponse != null) {
            val errInfo = IpuPayInfo
            val activity = mActivity
            val status = TranErrorInfo.TranLogStatus.of(params)
            val logTypeName: String
            val logOrderName: String
            val logOrderCode: String
            val logOrderLevel: String
            // Without a log status, the four pay_order fields are sent as empty strings.
            if (status == null) {
                logTypeName = ""
                logOrderName = ""
                logOrderCode = ""
                logOrderLevel = ""
            } else {
                logTypeName = status.typeName
                logOrderName = status.name
                logOrderCode = status.code
                logOrderLevel = status.level.toString()
            }
            var packageName: String? = null
            var option: TranOption? = null
            // With no params, option and package stay null for the pay_channel and p_mid_group
            // lookups.
            if (params != null) {
                option = params.option
                packageName = params.channel
            }
            // After the activity, event name and uid, the arguments alternate between key and
            // value.
            Analytics.getInstance().track(
                activity,
                "pay_order_transaction",
                tranOdr.uid,
                "game_pay_mid",
                tranOdr.mid,
                "m_order_id",
                tranOdr.getmOdrId(),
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
                tranOdr.getTranType(option, packageName),
                "p_mid_group",
                tranOdr.getPMidGroup(option, packageName),
                "channel_id",
                tranOdr.channelId,
                "order_name",
                tranOdr.odrName,
                "pay_sdk_anm",
                "pay_sdk",
                "pay_type_name",
                logTypeName,
                "pay_order_name",
                logOrderName,
                "pay_order_code",
                logOrderCode,
                "pay_order_level",
                logOrderLevel
            )
        }
    }

    /**
     * Each non-UPI start method only reports code 6 with the current order id, if there is one.
     */
    override fun startCard(params: TranCardParams?) {
        reportError(
            6,
            "ipu not support card",
            odrResponse?.odrId
        )
    }

    override fun startPayment(params: TranSimpleParams?) {
        reportError(
            6,
            "ipu not support simple",
            odrResponse?.odrId
        )
    }

    override fun startWalts(params: TranWaltsParams?) {
        reportError(
            6,
            "ipu not support option",
            odrResponse?.odrId
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The request code, result code and data are ignored; any result triggers the report once
        // the impl, its response and its activity are all present.
        val serviceImpl = tranServiceImpl ?: return

        // Send the order to the server; the callback resolves the result
        serviceImpl.odrResponse?.let { itOdr ->
            serviceImpl.activity?.let { activity ->
                ReportSender.create(
                    activity,
                    serviceImpl.odrResponse?.mid,
                    serviceImpl.odrResponse?.odrId,
                    itOdr.odrId,
                    TranOdr.TRAN_TYPE.IPU,
                    LinkedHashMap<String, String>(),
                    serviceImpl.odrResponse?.uid,
                    IpuTranCallback(serviceImpl)
                ).execute()
            }
        }
    }

    /**
     * Clears this service's activity and releases the impl. The impl object itself is kept, so a
     * later order response reuses it.
     */
    override fun release() {
        mActivity = null
        tranServiceImpl?.release()
    }
}
