/*
 * Starts a payment for an already created order, either in the installed wallet app or on a web
 * page, and reports the outcome through the callback taken from the holder. attach stores the
 * activity and callback. The caller fills odrResponse and tranOdr, then calls startPayment or
 * startWalts. startPayment picks one of three routes: the order's jumpUrl, the native app chosen
 * by its installed version, or the hosted payment page built by openPaymentPage. The final result
 * is not known here; it arrives later through request code 10005 or a status query.
 */
package app.mtp.upi

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import app.core.util.Logger
import app.tran.config.TranHistoryHelper
import app.transfer.order.TranCallbackHolder
import app.transfer.order.BaseTranService
import app.pay.core.transfer.order.impl.TranContext
import app.payment.core.ParamKeys
import app.payment.core.TranErrorInfo
import app.mtp.report.MtpOrderReport
import com.renvero.mtpnosdk.network.MtpNoSdkOdrResponse
import com.renvero.yapsdk.yap.model.TranError
import com.renvero.yapsdk.yap.model.TranOdr
import com.renvero.yapsdk.yap.mvp.web.WebActivity
import app.tran.TranSdk

class MtpNoSdkServiceImpl : BaseTranService<MtpNoSdkOdrResponse>() {

    companion object {
        @JvmField
        val LOG_TAG = Logger.LogTag("MtpNoSdkServiceImpl")
    }

    /**
     * Filled by the caller before startPayment. It holds the merchant id, both order ids, the
     * token, the amount, jumpUrl and sdkType.
     */
    var odrResponse: MtpNoSdkOdrResponse? = null
    var tranOdr: TranOdr? = null
    var tranHandler: MtpTranProvider? = null

    override fun attach(activity: Activity, holder: TranCallbackHolder) {
        // startPayment fails with code 6 when this activity is still null, so attach must run
        // first.
        this.activity = activity
        callback = holder.callback

        // The handler is kept only when the registered one is an MtpTranProvider; otherwise
        // tranHandler keeps its previous value.
        TranHistoryHelper.findTranType(TranOdr.TRAN_TYPE.MTP)?.run {
            if (this is MtpTranProvider) tranHandler = this
        }
    }

    fun openPaymentPage(context: TranContext?) {
        // The hosted page is addressed only by merchant id, provider order id and transaction
        // token from odrResponse.
        val urlStr = "https://securegw.paytm.in/theia/api/v1/showPaymentPage?" +
                "mid=${odrResponse?.mid}&orderId=${odrResponse?.pOdrId}&" +
                "txnToken=${odrResponse?.token}"
        // When tranOdr is null, the type and group fall back to "" instead of failing.
        val tranType = tranOdr?.getTranType(context?.option, context?.channel) ?: ""
        val payGroup = tranOdr?.getPMidGroup(context?.option, context?.channel) ?: ""
        // This uses request code 10005, the same as the jump-url and native-app launches, so every
        // route returns under one code.
        WebActivity.launch(activity, tranOdr, urlStr, 10005,
                odrResponse?.odrId ?: "", tranType, payGroup)
    }

    /**
     * Always ends with context.succeed() unless the order response or activity is missing, in which
     * case it reports failure and returns early.
     */
    fun startPayment(context: TranContext?) {
        // A local copy lets the null check below narrow the type for the later launches.
        var activity = this.activity

        if (odrResponse == null) {
            callback?.onFailure(TranError(6, "MtpNoSdkServiceImpl: mOdrResponse error."), "")
            context?.fail("MtpNoSdkServiceImpl: mOdrResponse error.")
            return
        }
        if (activity == null) {
            callback?.onFailure(TranError(6, "MtpNoSdkServiceImpl: mActivity error."), odrResponse?.odrId)
            context?.fail("MtpNoSdkServiceImpl: mActivity error.")
            return
        }

        // Both jumpUrl and sdkType must be non-empty to use the web jump. If either is missing,
        // the native-app path runs.
        if (!TextUtils.isEmpty(odrResponse?.jumpUrl) && !TextUtils.isEmpty(odrResponse?.sdkType)) {
            //通过jumpUrl跳转网页完成交易
            Logger.info(LOG_TAG, "MtpNoSdkServiceImpl: jump to url to finish tran!")

            // The order is reported only on this branch, before the page opens.
            MtpOrderReport.reportOrder(activity, tranOdr!!, odrResponse!!, TranErrorInfo.TranLogStatus.of(context), context)

            val tranType = tranOdr?.getTranType(context?.option, context?.channel) ?: ""
            val payGroup = tranOdr?.getPMidGroup(context?.option, context?.channel) ?: ""
            WebActivity.launch(activity, tranOdr, odrResponse?.jumpUrl, 10005,
                    odrResponse?.odrId ?: "", tranType, payGroup)
        } else {
            var intent = Intent()
            var detail = Bundle()
            var amount = 0.0
            // When yapAmt is not a number, the amount stays 0.0 and the launch goes on.
            try {
                amount = odrResponse?.yapAmt!!.toDouble()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
            // This bundle is added as "bill" on both version paths below.
            detail.putBoolean("nativeSdkEnabled", true)
            detail.putString("orderid", odrResponse?.pOdrId)
            detail.putString("txnToken", odrResponse?.token)
            detail.putString("mid", odrResponse?.mid)
            detail.putDouble("nativeSdkForMerchantAmount", amount)
            var pm = TranSdk.getContext().getPackageManager()
            var paytmVersionName: String? = null
            var pInfo: android.content.pm.PackageInfo? = null
            try {
                // A missing package throws NameNotFoundException. The version name then stays
                // null, which leads to the web page.
                pInfo = pm.getPackageInfo(ParamKeys.keyL, PackageManager.GET_ACTIVITIES)
                paytmVersionName = pInfo.versionName

            } catch (e: android.content.pm.PackageManager.NameNotFoundException) {
                Logger.info(LOG_TAG, "mtp app not installed")
            }

            if (paytmVersionName != null) {
                //解析Paytm已经安装的版本
                try {
                    // Versions below 8.6.0 open the splash screen with no payment extras. For
                    // example, "8.5.9" gives -1 and "8.6.0" gives 0.
                    if (compareVersion(paytmVersionName) < 0) {
                        // 低于8.6.0版本，跳转至AJRJarvisSplash
                        intent.setComponent(ComponentName(ParamKeys.keyL, "net.one97.paytm.AJRJarvisSplash"))
                    } else {
                        // 8.6.0及以上版本，跳转至AJRRechargePaymentActivity并传递支付参数
                        intent.setComponent(ComponentName(ParamKeys.keyL, "net.one97.paytm.AJRRechargePaymentActivity"))
                        intent.putExtra("enable_paytm_invoke", true)
                        intent.putExtra("paytm_invoke", true)
                        intent.putExtra("price", odrResponse?.yapAmt)
                        intent.putExtra("nativeSdkEnabled", true)
                        intent.putExtra("orderid", odrResponse?.pOdrId)
                        intent.putExtra("txnToken", odrResponse?.token)
                        intent.putExtra("mid", odrResponse?.mid)
                        // The payment activity is started with FLAG_ACTIVITY_MULTIPLE_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                    }
                    intent.putExtra("isFromAIO", true);
                    intent.putExtra("paymentmode", 2);
                    intent.putExtra("bill", detail);
                    intent.putExtra("isFromAIO", true);
                    // A non-numeric version part in compareVersion or a failed launch throws, and
                    // the catch below falls back to the hosted page.
                    activity.startActivityForResult(intent, 10005)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // 启动失败，跳转至网页支付
                    openPaymentPage(context)
                }
            } else {
                // 未安装Paytm，跳转至网页支付
                openPaymentPage(context)
            }
        }

        // succeed runs after any launch or fallback, so it marks only that the payment UI was
        // started.
        context?.succeed()
    }

    // Wallet 1006 is the MTP app's own wallet, paid as the simple payment.
    fun startWalts(context: TranContext?) = startPayment(context)

    /**
     * 将已安装的版本号与8.6.0比较
     * @param appVersion
     * @return -1、0或1
     */
    fun compareVersion(appVersion: String): Int {
        // Both strings are split on dots, and the walk skips equal leading parts as text before
        // comparing the first differing part as integers.
        var appParts = appVersion.split("\\.".toRegex()).toTypedArray()
        var baseParts = "8.6.0".split("\\.".toRegex()).toTypedArray()
        var i = 0
        while (i < appParts.size && i < baseParts.size && appParts[i] == baseParts[i]) {
            i++
        }
        // For example, "8.10.1" stops at index 1, and 10 compared with 6 gives 1.
        if (i < appParts.size && i < baseParts.size) {
            return Integer.signum(appParts[i].toInt().compareTo(baseParts[i].toInt()))
        }
        return Integer.signum(appParts.size - baseParts.size)
    }
}
