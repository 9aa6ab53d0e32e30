package app.mtp.upi

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.text.TextUtils
import app.core.util.Logger
import app.core.net.BaseOdrRequest
import app.core.net.Callback
import app.core.net.OdrRequestParams
import app.transfer.order.TranCallbackHolder as TranConfig
import app.transfer.order.TranCallback as TranImplListener
import app.pay.core.transfer.order.impl.TranContext
import app.pay.core.transfer.order.impl.TranImplBase
import app.payment.config.ReportSender
import app.payment.core.TranErrorInfo
import app.payment.core.TranParamsBuilder
import app.mtp.odr.MtpOdrRequest
import app.mtp.report.MtpOrderReport
import com.renvero.mtpnosdk.network.MtpNoSdkOdrResponse
import com.renvero.yapsdk.yap.model.TranError
import com.renvero.yapsdk.yap.model.TranOdr
import com.renvero.yapsdk.yap.model.TranOption
import app.tran.TranSdk
import app.tran.TranService
import java.util.LinkedHashMap
import java.util.TreeMap

/**
 * Creates the MTP order on the server, keeps the response and a lazily built service, then starts
 * SimpleTran, UPI or WALTS payment through that service.
 */
class MtpTranImpl(activity: Activity?, listener: TranImplListener?) : TranImplBase(activity, listener) {
    @JvmField
    var tranOdr: TranOdr? = null

    @JvmField
    var service: MtpNoSdkServiceImpl? = null
    @JvmField
    var odrResponse: MtpNoSdkOdrResponse? = null

    /**
     * Drops the activity reference so it is not held after release; the cached service is released
     * but kept.
     */
    override fun release() {
        mActivity = null
        service?.let { obj ->
            obj.release()
        }
    }

    /**
     * Runs the status query only when the service has both an order response and an activity;
     * otherwise the result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val mService = service
        if (mService != null) {
            val response = mService.odrResponse
            if (response != null && mService.activity != null) {
                // Query the order state after returning from the UPI app
                val odrId = response.odrId
                val map = LinkedHashMap<String, String>()
                ReportSender.create(
                    mService.activity,
                    mService.odrResponse?.mMid,
                    mService.odrResponse?.odrId,
                    odrId,
                    TranOdr.TRAN_TYPE.MTP,
                    map,
                    mService.odrResponse?.uid,
                    TranResultCallback(mService)
                ).execute()
            }
        }
    }

    /**
     * A null order is stored before the early return, so a later call cannot reuse an older order.
     */
    override fun startTran(odr: TranOdr?, c: TranContext?) {
        this.tranOdr = odr
        if (null == odr) {
            return
        }
        //设置订单类型
        tranOdr!!.tranType = TranOdr.TRAN_TYPE.MTP
        val activity = mActivity
        val callback =
            object : Callback {
                override fun onResult(
                    result: Any?,
                    error: Any?,
                    fromCache: Boolean
                ) {
                    val response = result as MtpNoSdkOdrResponse?
                    odrResponse = response
                    // Set by any failed check inside the run block, which skips service setup and
                    // leaves the context without proceed().
                    var blPOdrIdError = false
                    run t@{
                        if (null == response) {
                            reportError(
                                5,
                                "MtpNoSdkOdrImpl: server error, try it later.", ""
                            )
                            blPOdrIdError = true
                            return@t
                        }
                        if (!response.isSuc) {
                            val msg = response.msg
                            if (response.isOdrError && !msg.isNullOrEmpty()) {
                                reportError(
                                    8,
                                    msg, ""
                                )
                            } else if (!msg.isNullOrEmpty()) {
                                reportError(
                                    5,
                                    msg, ""
                                )
                            } else {
                                reportError(
                                    5,
                                    "MtpNoSdkOdrImpl: server error, try it later.", ""
                                )
                            }
                            blPOdrIdError = true
                            return@t
                        }
                        //jump url
                        if (!TextUtils.isEmpty(odrResponse?.jumpUrl)
                            && !TextUtils.isEmpty(odrResponse?.sdkType)
                        ) {
                            Logger.log(
                                LOG,
                                "MtpNoSdkOdrImpl: jump to url to finish!"
                            )
                            return@t
                        }

                        val uid = response.uid
                        if (uid.isNullOrEmpty()) {
                            reportError(
                                5,
                                "MtpNoSdkOdrImpl: The uid of the odrResponse is empty.", ""
                            )
                            blPOdrIdError = true
                            return@t
                        }

                        if (tranOdr?.uid.isNullOrEmpty()) {
                            reportError(
                                6,
                                "MtpNoSdkOdrImpl: the tranOdr obj uid is empty.", ""
                            )
                            blPOdrIdError = true
                            return@t
                        }

                        // The server response must belong to the same uid as the local order, or
                        // the order is rejected.
                        if (tranOdr?.uid != response.uid) {
                            reportError(
                                6,
                                "MtpNoSdkOdrImpl: The uid of the tranOdr not equal response's uid.",
                                ""
                            )
                            blPOdrIdError = true
                            return@t
                        }
                    }

                    if (!blPOdrIdError) {
                        // The service is built once and reused by later orders; its config is
                        // unresolved and reports to this view's listener.
                        if (null == service) {
                            val listener: TranImplListener? = this@MtpTranImpl.listener
                            val tranConfig = TranConfig()
                            TranConfig.resolve(tranConfig, false)
                            tranConfig.callback = listener

                            service =
                                MtpNoSdkServiceImpl().apply {
                                    attach(this@MtpTranImpl.mActivity, tranConfig)
                                }
                        }
                        val mService = service
                        if (null == mService) {
                            reportError(
                                6,
                                "MtpNoSdkOdrImpl: the tranServiceImpl obj is null.",
                                odrResponse?.odrId ?: null
                            )
                            return
                        }
                        if (null == this@MtpTranImpl.tranOdr) {
                            reportError(
                                6,
                                "MtpNoSdkOdrImpl: the tranOdr obj is null", ""
                            )
                            return
                        }
                        // The service gets the newest response and order before proceed(), so the
                        // next payment step reads current data.
                        if (response != null) {
                            mService.odrResponse = response
                        }
                        val currentOdr = tranOdr
                        if (currentOdr != null) {
                            service?.tranOdr = currentOdr
                            if (response != null) {
                                response.mMid = currentOdr.mid
                            }
                        }
                        c?.ready()
                    }
                }

                // Errors with no message are reported under the error's name.
                override fun onError(error: Exception?, cash: Any?) {
                    reportError(
                        5,
                        if (error?.message.isNullOrEmpty()) error.toString() else error?.message, ""
                    )
                }
            }
        //Set api request.
        val odrParams =
            OdrRequestParams()
        // The host follows the SDK debug flag: debug host in debug mode, release host otherwise.
        if (TranService.getInstance().isDebug()) {
            odrParams.host = BaseOdrRequest.DEBUG_HOST
        } else {
            odrParams.host = BaseOdrRequest.RELEASE_HOST
        }
        odrParams.path = BaseOdrRequest.ODR_PATH
        odrParams.uid = odr.getUid()
        odrParams.callback = callback


        var params =
            TreeMap<String, String>()
        TranParamsBuilder.build(odr, c, TranOdr.TRAN_TYPE.MTP, params)
        // UPI contexts ask the server for a UPI link, which startUpi later reads as the deeplink.
        if (c is TranContext.TranUpiParams) {
            params["need_upi_link"] = "1"
        }
        odrParams.params = params
        TranService.getInstance().isDebug()
        val odrRequest =
            MtpOdrRequest(
                activity, odrParams,
                BaseOdrRequest.ODR_PATH
            )
        odrRequest.execute()
    }

    override fun startPayment(c: TranContext.TranSimpleParams?) {
        val mi = service
        if (null == mi) {
            reportError(
                6,
                "MtpNoSdkOdrImpl the tranServiceImpl is null.",
                if (odrResponse == null) null else odrResponse!!.odrId
            )
            return
        }
        mi.startPayment(c)
        // The analytics event is sent only after the service started payment and when both the
        // order and the response exist.
        if (null != tranOdr && null != odrResponse) {
            MtpOrderReport.reportOrder(
                mActivity, tranOdr!!,
                odrResponse!!, TranErrorInfo.TranLogStatus.fromContext(c), c
            )
        }
    }

    override fun startUpi(c: TranContext.TranUpiParams?) {
        val mi = service
        if (null == mi) {
            reportError(
                6,
                "MtpNoSdkOdrImpl: the tranServiceImpl is null",
                if (odrResponse == null) null else odrResponse!!.odrId
            )
            return
        }
        // The service's response is read here, which hides the field of the same name; the report
        // at the end uses this.odrResponse.
        val odrResponse = mi.odrResponse
        if (null == odrResponse) {
            // Every failure path tells the service listener and then
            // fails the context, so both sides see the error.
            if (null != mi.listener) {
                mi.listener.onError(
                    TranError(
                        6,
                        "MtpNoSdkService: odrResp is null"
                    ), ""
                )
            }
            c?.fail("MtpNoSdkService: odrResp is null")
        } else if (null == mi.activity) {
            if (null != mi.listener) {
                mi.listener.onError(
                    TranError(
                        6,
                        "MtpNoSdkService: activity is null"
                    ), odrResponse.odrId
                )
            }
            c?.fail("MtpNoSdkService: activity is null")
        } else if (!TextUtils.isEmpty(odrResponse.deeplink)) {
            Logger.log(
                MtpNoSdkServiceImpl.Companion.LOG_TAG,
                "upi link: " + odrResponse.deeplink
            )
            val intent: Intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(odrResponse.deeplink)

            val packageManager: PackageManager = TranSdk.getContext().packageManager
            val resolveInfoList: MutableList<ResolveInfo> =
                packageManager.queryIntentActivities(intent, 0)
            var isHasInstallUpiClient = false
            var upiClientResolveInfo: ResolveInfo? = null
            // Stops at the app whose package matches the chosen channel; if none matches, the last
            // app seen is kept but not used.
            for (i in resolveInfoList) {
                upiClientResolveInfo = i
                Logger.log(
                    MtpNoSdkServiceImpl.Companion.LOG_TAG,
                    i.activityInfo.packageName
                )
                if (i.activityInfo.packageName == c?.channel) {
                    isHasInstallUpiClient = true
                    break
                }
            }

            if (isHasInstallUpiClient) {
                upiClientResolveInfo?.let {
                    val activityInfo: ActivityInfo = it.activityInfo
                    // Sets the target component so the link opens straight in the chosen UPI app
                    // instead of the system chooser.
                    intent.setClassName(activityInfo.packageName, activityInfo.name)
                    Logger.log(
                        MtpNoSdkServiceImpl.Companion.LOG_TAG,
                        "Pre selected app package " + TranSdk.getContext().packageManager.getApplicationLabel(
                            it.activityInfo.applicationInfo
                        )
                    )
                    // The result comes back through onActivityResult, which then queries the order
                    // status.
                    mi.activity!!.startActivityForResult(intent, 10005)
                    c?.succeed()
                } ?: run {
                    val odrId = mi.odrResponse?.odrId
                    if (null != mi.listener) {
                        mi.listener.onError(
                            TranError(
                                6,
                                "MtpNoSdkService: upiClientResolveInfo is null."
                            ), odrId
                        )
                    }

                    c?.fail("MtpNoSdkService: upiClientResolveInfo is null.")
                }
            } else {
                val odrId = odrResponse.odrId
                if (null != mi.listener) {
                    mi.listener.onError(
                        TranError(
                            6,
                            "MtpNoSdkService: Upi client not found."
                        ), odrId
                    )
                }
                c?.fail("MtpNoSdkService: Upi client not found.")
            }
        } else {
            val odrId = odrResponse.odrId
            if (null != mi.listener) {
                mi.listener.onError(
                    TranError(
                        6,
                        "MtpNoSdkService: upi link is null."
                    ), odrId
                )
            }
            c?.fail("MtpNoSdkService: upi link is null.")
        }

        // The order is reported on success and on every failure path after the service check.
        if (null != tranOdr && null != this.odrResponse) {
            MtpOrderReport.reportOrder(
                mActivity, tranOdr!!,
                this.odrResponse!!, TranErrorInfo.TranLogStatus.fromContext(c), c
            )
        }
    }

    /**
     * Card payment is always rejected for this channel.
     */
    override fun startCard(c: TranContext.TranCardParams?) {
        reportError(
            6, "mtp NoSdk not support card",
            if (odrResponse == null) null else odrResponse!!.odrId
        )
    }

    override fun startWalts(c: TranContext.TranWaltsParams?) {
        val mi = service
        if (null == mi) {
            reportError(
                6,
                "MtpNoSdkOdrImpl the tranServiceImpl is null.",
                if (odrResponse == null) null else odrResponse!!.odrId
            )
            return
        }
        // An empty channel code is rejected before the option is checked.
        if (TextUtils.isEmpty(c?.channel)) {
            mi.fail(
                "MtpNoSdkServiceImpl. err task code is null.:" + c?.option,
                6,
                if (mi.odrResponse == null) null else mi.odrResponse!!.odrId
            )
            if (c != null) {
                c.fail("MtpNoSdkServiceImpl. err task code is null." + c.option)
            }
        } else if (c != null && c.option === TranOption.WALTS) {
            val mTranServiceImpl = mi
            val mTranHandler = mTranServiceImpl.tranHandler
            if (null != mTranHandler && mTranHandler.supportsFor(TranOption.WALTS, c.channel)) {
                // Only code "1006" starts a WALTS payment; any other supported code neither starts
                // one nor reports a failure.
                if ("1006" == c.channel) {
                    mTranServiceImpl.startWalts(c)
                }
            } else {
                mi.fail(
                    "MtpNoSdkServiceImpl: err Walts is not support " + c.msg,
                    6,
                    if (mi.odrResponse == null) null else mi.odrResponse!!.odrId
                )
                c.fail("MtpNoSdkServiceImpl: err Walts is not support " + c.msg)
            }
        } else {
            mi.fail(
                "MtpNoSdkServiceImpl: not support " + c?.option,
                6,
                if (mi.odrResponse == null) null else mi.odrResponse!!.odrId
            )
            if (c != null) {
                c.fail("MtpNoSdkServiceImpl: not support " + c.option)
            }
        }
        // Reported for every outcome once the service exists, as long as the order and response
        // are set.
        if (null != tranOdr && null != odrResponse) {
            MtpOrderReport.reportOrder(
                mActivity, tranOdr!!,
                odrResponse!!, TranErrorInfo.TranLogStatus.fromContext(c), c
            )
        }
    }

    companion object {
        @JvmField
        val LOG: Logger.LogTag = Logger.LogTag("MtpNoSdkOdrImpl")
    }
}
