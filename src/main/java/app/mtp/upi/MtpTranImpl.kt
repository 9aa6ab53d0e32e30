/*
 * Drives one MTP payment. startTran asks the server for an order and validates the reply; if the
 * reply passes, it creates or reuses an MtpNoSdkServiceImpl, hands it the order and response, and
 * marks the context ready. The later entry points startPayment, startUpi and startWalts depend on
 * that service existing; without it they report error 6 and stop. startUpi opens the order's
 * deeplink in the installed app whose package matches the chosen channel, and onActivityResult
 * then sends a status query for the order. The tranOdr, service and odrResponse fields are the
 * state shared across these calls, and release drops the activity and releases the service.
 */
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
import app.transfer.order.TranCallbackHolder
import app.transfer.order.TranCallback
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

class MtpTranImpl(activity: Activity?, listener: TranCallback?) : TranImplBase(activity, listener) {
    /**
     * Set by startTran before its null check, so a call with a null order leaves it null; read
     * again by the order callback and by the order reports.
     */
    @JvmField
    var tranOdr: TranOdr? = null

    /**
     * Created in the order callback on the first reply that passes the checks and reused on later
     * ones; until then it is null, which each start method treats as error 6.
     */
    @JvmField
    var service: MtpNoSdkServiceImpl? = null
    /**
     * Assigned from every order reply, including null and failed ones, so it can hold a response
     * that did not pass validation; error reports take their odrId from it.
     */
    @JvmField
    var odrResponse: MtpNoSdkOdrResponse? = null

    /**
     * Only the activity reference is cleared here; the service field stays set after its own
     * release call.
     */
    override fun release() {
        mActivity = null
        service?.release()
    }

    /**
     * requestCode, resultCode and data are not read: on any result, if the service holds an order
     * response and an activity, a ReportSender query for that order is sent, so the outcome comes
     * from the query rather than from the intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val mService = service
        if (mService != null) {
            val response = mService.odrResponse
            if (response != null && mService.activity != null) {
                // Query the order state after returning from the UPI app
                val odrId = response.odrId
                // The query is sent with an empty extra-parameter map.
                val map = LinkedHashMap<String, String>()
                // TranResultCallback is given the service instance; the order id is passed twice,
                // once from the local odrId and once from the response.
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
     * Only sends the order request. The service that startPayment, startUpi and startWalts need is
     * created inside the reply callback, so those calls come after params.ready() has fired.
     */
    override fun startTran(odr: TranOdr?, params: TranContext?) {
        this.tranOdr = odr
        // A null order returns without reporting an error or sending a request, but tranOdr has
        // already been set to null.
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
                    tag: Any?,
                    fromCache: Boolean
                ) {
                    val response = result as MtpNoSdkOdrResponse?
                    odrResponse = response
                    // Each failed check sets invalid and leaves the labelled run block early. The
                    // jump-url branch leaves without setting it, so that reply still goes on to
                    // set up the service.
                    var invalid = false
                    run t@{
                        if (null == response) {
                            // Error codes follow the branch: 5 for a null reply or a failed reply
                            // without an order error, 8 for an order error with a message, and 6
                            // for uid problems.
                            reportError(
                                5,
                                "MtpNoSdkOdrImpl: server error, try it later.", ""
                            )
                            invalid = true
                            return@t
                        }
                        // An order error with a message reports 8 with that message. Any other
                        // failure with a message reports 5 with it. A failure with no message
                        // reports 5 with the generic text, so an order error with an empty message
                        // also lands there.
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
                            invalid = true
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
                            // When both jumpUrl and sdkType are non-empty, the uid checks are
                            // skipped but invalid stays false, so the service is still prepared
                            // below.
                            return@t
                        }

                        val uid = response.uid
                        if (uid.isNullOrEmpty()) {
                            reportError(
                                5,
                                "MtpNoSdkOdrImpl: The uid of the odrResponse is empty.", ""
                            )
                            invalid = true
                            return@t
                        }

                        // An empty uid on the order is reported separately from a mismatch, both
                        // with code 6.
                        if (tranOdr?.uid.isNullOrEmpty()) {
                            reportError(
                                6,
                                "MtpNoSdkOdrImpl: the tranOdr obj uid is empty.", ""
                            )
                            invalid = true
                            return@t
                        }

                        // Both uids are non-empty here, so only a real mismatch reaches this
                        // branch; for example, an order uid "a" against a response uid "b" reports
                        // 6 and stops.
                        if (tranOdr?.uid != response.uid) {
                            reportError(
                                6,
                                "MtpNoSdkOdrImpl: The uid of the tranOdr not equal response's uid.",
                                ""
                            )
                            invalid = true
                            return@t
                        }
                    }

                    // Runs for a reply that passed every check and for the jump-url case.
                    if (!invalid) {
                        // The first accepted reply builds a holder around this view's listener and
                        // attaches a new service to the current activity; later replies reuse the
                        // existing service and its holder.
                        if (null == service) {
                            val listener: TranCallback? = this@MtpTranImpl.listener
                            val callbackHolder = TranCallbackHolder()
                            TranCallbackHolder.resolve(callbackHolder, false)
                            callbackHolder.callback = listener

                            service =
                                MtpNoSdkServiceImpl().apply {
                                    attach(this@MtpTranImpl.mActivity, callbackHolder)
                                }
                        }
                        val serviceImpl = service
                        // Both this return and the one below leave without calling params.ready(),
                        // so the context is not marked ready on these failures.
                        if (null == serviceImpl) {
                            reportError(
                                6,
                                "MtpNoSdkOdrImpl: the tranServiceImpl obj is null.",
                                odrResponse?.odrId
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
                        // The service gets the response and the order, and the response's mMid is
                        // filled from the order's mid.
                        if (response != null) {
                            serviceImpl.odrResponse = response
                        }
                        val currentOdr = tranOdr
                        if (currentOdr != null) {
                            service?.tranOdr = currentOdr
                            if (response != null) {
                                response.mMid = currentOdr.mid
                            }
                        }
                        // Reached only after every check above has passed.
                        params?.ready()
                    }
                }

                // Errors with no message are reported under the error's name.
                override fun onError(error: Exception?, tag: Any?) {
                    reportError(
                        5,
                        if (error?.message.isNullOrEmpty()) error.toString() else error?.message, ""
                    )
                }
            }
        //Set api request.
        val odrParams =
            OdrRequestParams()
        // In debug mode TranService sends the request to DEBUG_HOST; otherwise it goes to
        // RELEASE_HOST.
        if (TranService.getInstance().isDebug()) {
            odrParams.host = BaseOdrRequest.DEBUG_HOST
        } else {
            odrParams.host = BaseOdrRequest.RELEASE_HOST
        }
        odrParams.path = BaseOdrRequest.ODR_PATH
        odrParams.uid = odr.getUid()
        // This callback is the one whose onResult and onError handle the reply.
        odrParams.callback = callback


        // TreeMap keeps the request parameters sorted by key.
        var requestParams =
            TreeMap<String, String>()
        TranParamsBuilder.build(odr, params, TranOdr.TRAN_TYPE.MTP, requestParams)
        // need_upi_link=1 is added only for a UPI context; startUpi later opens the deeplink from
        // the response.
        if (params is TranContext.TranUpiParams) {
            requestParams["need_upi_link"] = "1"
        }
        odrParams.params = requestParams
        val odrRequest =
            MtpOdrRequest(
                activity, odrParams,
                BaseOdrRequest.ODR_PATH
            )
        odrRequest.execute()
    }

    /**
     * Delegates to the service, then sends the order event if both an order and a response are
     * known. The outcome of the service call is not checked before reporting.
     */
    override fun startPayment(params: TranContext.TranSimpleParams?) {
        val serviceImpl = service
        if (null == serviceImpl) {
            reportError(
                6,
                "MtpNoSdkOdrImpl the tranServiceImpl is null.",
                if (odrResponse == null) null else odrResponse!!.odrId
            )
            return
        }
        serviceImpl.startPayment(params)
        // Uses this class's own fields, so the event is sent whenever an order and a reply exist.
        if (null != tranOdr && null != odrResponse) {
            MtpOrderReport.reportOrder(
                mActivity, tranOdr!!,
                odrResponse!!, TranErrorInfo.TranLogStatus.fromContext(params), params
            )
        }
    }

    /**
     * Reads the response from the service, not from this class's field. Missing response, missing
     * activity, no matching app and an empty deeplink each report code 6 to the service listener
     * and then fail params. Only a launched app calls params.succeed().
     */
    override fun startUpi(params: TranContext.TranUpiParams?) {
        val serviceImpl = service
        if (null == serviceImpl) {
            reportError(
                6,
                "MtpNoSdkOdrImpl: the tranServiceImpl is null",
                if (odrResponse == null) null else odrResponse!!.odrId
            )
            return
        }
        // This local shadows the odrResponse field; the report at the end uses this.odrResponse
        // instead.
        val odrResponse = serviceImpl.odrResponse
        if (null == odrResponse) {
            // Every failure path tells the service listener and then
            // fails the context, so both sides see the error.
            if (null != serviceImpl.listener) {
                serviceImpl.listener.onError(
                    TranError(
                        6,
                        "MtpNoSdkService: odrResp is null"
                    ), ""
                )
            }
            params?.fail("MtpNoSdkService: odrResp is null")
        } else if (null == serviceImpl.activity) {
            if (null != serviceImpl.listener) {
                serviceImpl.listener.onError(
                    TranError(
                        6,
                        "MtpNoSdkService: activity is null"
                    ), odrResponse.odrId
                )
            }
            params?.fail("MtpNoSdkService: activity is null")
        } else if (!TextUtils.isEmpty(odrResponse.deeplink)) {
            Logger.log(
                MtpNoSdkServiceImpl.LOG_TAG,
                "upi link: " + odrResponse.deeplink
            )
            // The deeplink is opened as an ACTION_VIEW intent, first resolved against the
            // installed activities that can handle it.
            val intent: Intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(odrResponse.deeplink)

            // Resolution uses the SDK's context, not the service's activity.
            val packageManager: PackageManager = TranSdk.getContext().packageManager
            val resolveInfoList: MutableList<ResolveInfo> =
                packageManager.queryIntentActivities(intent, 0)
            var isHasInstallUpiClient = false
            var upiClientResolveInfo: ResolveInfo? = null
            // The loop stops at the first activity whose package equals params.channel; for
            // example, with channel "x.y" and handlers ["a.b", "x.y"], the second entry is chosen.
            // With no match, upiClientResolveInfo still holds the last entry but the flag stays
            // false, so a null or unmatched channel ends in "Upi client not found".
            for (info in resolveInfoList) {
                upiClientResolveInfo = info
                Logger.log(
                    MtpNoSdkServiceImpl.LOG_TAG,
                    info.activityInfo.packageName
                )
                if (info.activityInfo.packageName == params?.channel) {
                    isHasInstallUpiClient = true
                    break
                }
            }

            if (isHasInstallUpiClient) {
                // A match always sets upiClientResolveInfo before the break, so the run branch
                // below is not reached after a match from this loop.
                upiClientResolveInfo?.let {
                    val activityInfo: ActivityInfo = it.activityInfo
                    // Setting the class name makes the intent explicit, so only the matched app
                    // receives it.
                    intent.setClassName(activityInfo.packageName, activityInfo.name)
                    Logger.log(
                        MtpNoSdkServiceImpl.LOG_TAG,
                        "Pre selected app package " + TranSdk.getContext().packageManager.getApplicationLabel(
                            it.activityInfo.applicationInfo
                        )
                    )
                    // onActivityResult in this class does not check request code 10005, and
                    // params.succeed() is called as soon as the app is started, before any payment
                    // result.
                    serviceImpl.activity!!.startActivityForResult(intent, 10005)
                    params?.succeed()
                } ?: run {
                    val odrId = serviceImpl.odrResponse?.odrId
                    if (null != serviceImpl.listener) {
                        serviceImpl.listener.onError(
                            TranError(
                                6,
                                "MtpNoSdkService: upiClientResolveInfo is null."
                            ), odrId
                        )
                    }

                    params?.fail("MtpNoSdkService: upiClientResolveInfo is null.")
                }
            } else {
                // Deeplink present but no installed activity matches the channel.
                val odrId = odrResponse.odrId
                if (null != serviceImpl.listener) {
                    serviceImpl.listener.onError(
                        TranError(
                            6,
                            "MtpNoSdkService: Upi client not found."
                        ), odrId
                    )
                }
                params?.fail("MtpNoSdkService: Upi client not found.")
            }
        } else {
            // An empty or missing deeplink ends here.
            val odrId = odrResponse.odrId
            if (null != serviceImpl.listener) {
                serviceImpl.listener.onError(
                    TranError(
                        6,
                        "MtpNoSdkService: upi link is null."
                    ), odrId
                )
            }
            params?.fail("MtpNoSdkService: upi link is null.")
        }

        // Runs after every branch above, failures included, as long as the order and this class's
        // own response field are set.
        if (null != tranOdr && null != this.odrResponse) {
            MtpOrderReport.reportOrder(
                mActivity, tranOdr!!,
                this.odrResponse!!, TranErrorInfo.TranLogStatus.fromContext(params), params
            )
        }
    }

    /**
     * Card payment is always refused with code 6; params is neither failed nor succeeded, and no
     * order event is sent.
     */
    override fun startCard(params: TranContext.TranCardParams?) {
        reportError(
            6, "mtp NoSdk not support card",
            if (odrResponse == null) null else odrResponse!!.odrId
        )
    }

    /**
     * After the service check there are three outcomes. An empty channel fails. A WALTS option
     * whose channel the service handler supports continues only for channel "1006". Anything else
     * fails as unsupported. Each failure goes to both serviceImpl.fail and params.fail.
     */
    override fun startWalts(params: TranContext.TranWaltsParams?) {
        val serviceImpl = service
        if (null == serviceImpl) {
            reportError(
                6,
                "MtpNoSdkOdrImpl the tranServiceImpl is null.",
                if (odrResponse == null) null else odrResponse!!.odrId
            )
            return
        }
        // The channel is checked first, so the option is not looked at when the channel is empty
        // or null.
        if (TextUtils.isEmpty(params?.channel)) {
            serviceImpl.fail(
                "MtpNoSdkServiceImpl. err task code is null.:" + params?.option,
                6,
                if (serviceImpl.odrResponse == null) null else serviceImpl.odrResponse!!.odrId
            )
            if (params != null) {
                params.fail("MtpNoSdkServiceImpl. err task code is null." + params.option)
            }
        } else if (params != null && params.option === TranOption.WALTS) {
            val tranHandler = serviceImpl.tranHandler
            // When the handler supports the channel but it is not "1006", nothing is started and
            // params is neither failed nor succeeded.
            if (null != tranHandler && tranHandler.supportsFor(TranOption.WALTS, params.channel)) {
                if ("1006" == params.channel) {
                    serviceImpl.startWalts(params)
                }
            } else {
                serviceImpl.fail(
                    "MtpNoSdkServiceImpl: err Walts is not support " + params.msg,
                    6,
                    if (serviceImpl.odrResponse == null) null else serviceImpl.odrResponse!!.odrId
                )
                params.fail("MtpNoSdkServiceImpl: err Walts is not support " + params.msg)
            }
        } else {
            serviceImpl.fail(
                "MtpNoSdkServiceImpl: not support " + params?.option,
                6,
                if (serviceImpl.odrResponse == null) null else serviceImpl.odrResponse!!.odrId
            )
            if (params != null) {
                params.fail("MtpNoSdkServiceImpl: not support " + params.option)
            }
        }
        // The order event is sent after every branch, as in startUpi.
        if (null != tranOdr && null != odrResponse) {
            MtpOrderReport.reportOrder(
                mActivity, tranOdr!!,
                odrResponse!!, TranErrorInfo.TranLogStatus.fromContext(params), params
            )
        }
    }

    companion object {
        @JvmField
        val LOG: Logger.LogTag = Logger.LogTag("MtpNoSdkOdrImpl")
    }
}
