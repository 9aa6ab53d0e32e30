/*
 * Handles a config request's result. On success it checks required fields, saves history through
 * TranHistoryHelper, and then copies each config list entry into the order held by helper as a
 * tran-type mapping and a pMidGroup mapping, both keyed by option and code. It then routes through
 * the PayCallbackContext in helper.callback: to KYCActivity when the response turns KYC on and no
 * valid name and email are found, otherwise to host.routeToUi. Invalid configs and failures go to
 * TranErrorInfo.showError, plus a toast on the host when a callback is set. helper.callback is
 * cast to PayCallbackContext unchecked, so whenever it is non-null it must be of that type.
 */
package app.tran.config

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.renvero.yapsdk.yap.model.TranOdr
import com.renvero.yapsdk.yap.model.TranOption
import com.renvero.yapsdk.yap.model.TranOptionInfo
import com.renvero.yapsdk.yap.mvp.kyc.KYCActivity
import com.renvero.yapsdk.yap.network.response.ConfigResponse
import app.core.net.Callback
import app.core.AppKeys
import app.core.PayCallbackContext
import app.core.TranQueryContext
import app.pay.core.util.ContextHolder
import app.tran.TranService
import app.core.util.Logger
import app.payment.core.ResponseFormatter
import app.payment.core.TranErrorInfo
import app.payment.ui.dialog.LoadingHelper
import app.tran.TranSdk
import app.core.util.Prefs
import java.lang.ref.WeakReference

/** Callback of the config request: applies the config to the order, then goes on to KYC or the payment UI. */
open class ConfigCallback(
    private val helper: TranHistoryHelper,
    private val loadingHelper: LoadingHelper,
    private val activity: Activity?,
) : Callback {

    override fun onSuccess(result: Any?, tag: Any?, fromCache: Boolean) {
        // A non-null result of any other type makes this cast throw; null reaches the check below.
        val response = result as ConfigResponse?
        loadingHelper.dismissLoading()
        TranErrorInfo.showInfo(activity, helper.tranOdr, ResponseFormatter.format(response))
        // Needs status 1 and non-empty uiType, defaultSdkTranType and defaultPMidGroup; if any is
        // missing, it ends here with an error and, when a callback exists, a toast.
        if (response == null || response.status != 1 || TextUtils.isEmpty(response.uiType) || TextUtils.isEmpty(
                response.defaultSdkTranType
            ) || TextUtils.isEmpty(response.defaultPMidGroup)
        ) {
            TranErrorInfo.showError(activity, helper.tranOdr, "config is invalid.")
            if (helper.callback != null)
                TranService.showErrorToastOn(
                    (helper.callback as PayCallbackContext).host,
                    "config is invalid."
                )
            return
        }
        // A default tran type that TranHistoryHelper does not know is rejected too, with nothing
        // saved.
        if (!TranHistoryHelper.hasTranType(response.defaultSdkTranType)) {
            TranErrorInfo.showError(activity, helper.tranOdr, "config is invalid.")
            if (helper.callback != null)
                TranService.showErrorToastOn(
                    (helper.callback as PayCallbackContext).host,
                    "config is invalid."
                )
        } else {
            TranHistoryHelper.saveHistory(helper.tranOdr, response)
            val order: TranOdr? = helper.tranOdr
            // First pass: maps an option and code to a tran type only when findTranType finds a
            // task that supports the option; WALTS also needs supportsFor to accept the item's
            // code.
            if (order != null && response.defaultSdkTranType != null && response.configList != null) {
                val list = response.configList
                if (list != null && list.size > 0) {
                    for (item in list) {
                        val opt: TranOption = TranHistoryHelper.optionForType(item.viewType)
                        val type = item.sdkTranType
                        val task = TranHistoryHelper.findTranType(type)
                        if (task != null && task.supports(opt)) {
                            if (opt != TranOption.WALTS) {
                                order.putExtTranType(TranOptionInfo(opt, item.code), type)
                            } else if (task.supportsFor(opt, item.code)) {
                                order.putExtTranType(TranOptionInfo(opt, item.code), type)
                            }
                        }
                    }
                }
            }
            val groupOrder: TranOdr? = helper.tranOdr
            // Second pass: stores every entry's pMidGroup, with no support check; an item with an
            // empty code is stored under its option and "all".
            if (groupOrder != null && response.defaultPMidGroup != null && response.configList != null) {
                val list = response.configList
                if (list != null && list.size > 0) {
                    for (item in list) {
                        val opt: TranOption = TranHistoryHelper.optionForType(item.viewType)
                        if (TextUtils.isEmpty(item.code)) {
                            groupOrder.putExtPMidGroup(
                                TranOptionInfo(
                                    opt,
                                    "all"
                                ), item.pMidGroup
                            )
                        } else {
                            groupOrder.putExtPMidGroup(
                                TranOptionInfo(
                                    opt,
                                    item.code
                                ), item.pMidGroup
                            )
                        }
                    }
                }
            }
            // Without a callback the order is only filled in, and no UI is started.
            if (helper.callback == null) return

            val callbackContext = helper.callback as PayCallbackContext
            // Only this weakly held activity is checked for null; routing below uses
            // callbackContext.activity.
            val hostActivity: Activity? = callbackContext.activityRef.get()
            if (hostActivity == null) {
                TranService.showErrorToastOn(callbackContext.host, "act is null")
            } else if (response.defaultSdkTranType != null && response.defaultPMidGroup != null) {
                // KYC applies only when extObj is present and its kyc equals 1.
                if (response.extObj != null && response.extObj.kyc == 1) {
                    Logger.log(TranService.TAG, "KYC is open")
                    val host = callbackContext.host
                    val callerActivity = callbackContext.activity
                    val odr = callbackContext.odr
                    val requestCode = callbackContext.requestCode
                    // The order's own name and email are enough when both are non-empty and the
                    // email passes AppKeys.isEmail; otherwise saved values are tried.
                    if (TextUtils.isEmpty(odr.userName) || TextUtils.isEmpty(odr.email) || !AppKeys.isEmail(
                            odr.email
                        )
                    ) {
                        val sp = Prefs.of(TranSdk.getApplication())
                        // Saved values are read under keys that host.buildKey makes from the order
                        // and a fixed suffix.
                        val nameKey = host.buildKey(odr, "kyc_name_key")
                        val emailKey = host.buildKey(odr, "kyc_email_key")
                        val savedName = sp[nameKey]
                        val savedEmail = sp[emailKey]
                        // Both saved values must be non-empty and the email valid; they are then
                        // copied into the order, and routing goes on as if the order had them.
                        if (!TextUtils.isEmpty(savedName) && !TextUtils.isEmpty(savedEmail) && AppKeys.isEmail(
                                savedEmail
                            )
                        ) {
                            odr.userName = savedName
                            odr.email = savedEmail
                            host.routeToUi(response, callerActivity, odr, requestCode)
                        } else {
                            val opt = response.defaultSdkTranType
                            val actRef = WeakReference(callerActivity)
                            // The full context is put in ContextHolder.current before KYCActivity
                            // starts, because the Intent carries no extras.
                            val ctx = TranQueryContext(host, actRef, odr, opt, response, requestCode)
                            ContextHolder.current = ctx
                            Logger.log(TranService.TAG, "launch kyc activity")
                            TranErrorInfo.showError(
                                TranSdk.getContext(), odr,
                                opt
                            )
                            callerActivity.startActivity(Intent(callerActivity, KYCActivity::class.java))
                        }
                    } else {
                        host.routeToUi(response, callerActivity, odr, requestCode)
                    }
                } else {
                    Logger.log(TranService.TAG, "KYC is close")
                    callbackContext.host.routeToUi(
                        response,
                        callbackContext.activity,
                        callbackContext.odr,
                        callbackContext.requestCode
                    )
                }
            } else {
                TranErrorInfo.showError(
                    callbackContext.activity,
                    callbackContext.odr,
                    "Logic error, config is not correct!"
                )
                TranService.showErrorToastOn(callbackContext.host, "NetWork Error")
            }
        }
    }

    override fun onFailure(exception: Exception?, tag: Any?) {
        loadingHelper.dismissLoading()
        // The exception's message replaces the default when an exception is given; a null message
        // prints as null, and the toast text is fixed either way.
        var message: String? = "network error"
        if (exception != null) message = exception.message
        TranErrorInfo.showError(
            activity,
            helper.tranOdr,
            "get config from server fail. $message"
        )
        if (helper.callback != null)
            TranService.showErrorToastOn(
                (helper.callback as PayCallbackContext).host,
                "network error."
            )
    }
}
