/*
 * Opens the payment for an order response that IpuTranService has already placed in odrResponse
 * and tranOdr. pay prefers the response's deeplink and starts it in the UPI app whose package
 * matches the chosen channel. Otherwise it falls back to the web page at jumpUrl. Each outcome is
 * passed to the params as succeed or fail, and each failure also goes to the inherited listener as
 * code 6. Both the app and the web page are started with request code 10005.
 */
package app.ipu.pay

import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.text.TextUtils
import app.core.util.Logger
import app.tran.TranSdk
import app.transfer.order.BaseTranService
import app.pay.core.transfer.order.impl.TranContext.TranUpiParams
import com.renvero.ipu.network.IPUOdrResponse
import com.renvero.yapsdk.yap.model.TranError
import com.renvero.yapsdk.yap.model.TranOdr
import com.renvero.yapsdk.yap.mvp.web.WebActivity

class IpuTranServiceImpl : BaseTranService<IPUOdrResponse?>() {
    var odrResponse: IPUOdrResponse? = null
    var tranOdr: TranOdr? = null

    // Opens the deeplink in the selected UPI app, otherwise falls back to the web page
    fun pay(params: TranUpiParams?) {
        val response = odrResponse
        if (response == null) {
            listener?.onError(TranError(6, "IPUServiceImpl: odrResp is null"), "")
            params?.fail("IPUServiceImpl: odrResp is null")
        } else if (activity == null) {
            val odrId = response.odrId
            listener?.onError(TranError(6, "IPUServiceImpl: activity is null."), odrId)
            params?.fail("IPUServiceImpl: activity is null.")
        } else if (!TextUtils.isEmpty(response.deeplink)) {
            Logger.info(LOG_TAG, "deeplink: ${odrResponse?.deeplink}")
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(odrResponse?.deeplink)
            var selected: ResolveInfo? = null
            // Uses the SDK context's package manager. A null or unmatched channel leaves selected
            // null, so the web page is tried instead. For example, with channel "app.b" and
            // handlers "app.a" and "app.b", "app.b" is pinned; with only "app.a" installed, pay
            // falls back to jumpUrl.
            for (info in TranSdk.getContext().packageManager.queryIntentActivities(intent, 0)) {
                Logger.info(LOG_TAG, info.activityInfo.packageName)
                if (info.activityInfo.packageName == params?.channel) {
                    selected = info
                    break
                }
            }
            if (selected != null) {
                val activityInfo = selected.activityInfo
                // Naming the class makes the intent explicit, so only the selected app is opened,
                // with no chooser.
                intent.setClassName(activityInfo.packageName, activityInfo.name)
                Logger.info(
                    LOG_TAG,
                    "Pre selected app package ${
                        TranSdk.getContext().packageManager.getApplicationLabel(selected.activityInfo.applicationInfo)
                    }"
                )
                activity?.startActivityForResult(intent, 10005)
                params?.succeed()
            } else {
                openWebPage(params)
            }
        } else if (!TextUtils.isEmpty(odrResponse?.jumpUrl)) {
            Logger.info(LOG_TAG, "jumpUrl: ${odrResponse?.jumpUrl}")
            openWebPage(params)
        } else {
            listener?.onError(TranError(6, "IPUServiceImpl: deeplink and url is null."), odrResponse?.odrId)
            params?.fail("IPUServiceImpl: deeplink and url is null.")
        }
    }

    fun openWebPage(params: TranUpiParams?) {
        // A deeplink with no matching app and no jumpUrl also ends here, as code 6 with "url is
        // null".
        if (TextUtils.isEmpty(odrResponse?.jumpUrl)) {
            val odrId = odrResponse?.odrId
            listener?.onError(TranError(6, "IPUServiceImpl: url is null."), odrId)
            if (params != null) {
                params.fail("IPUServiceImpl: url is null.")
            }
            return
        }

        val option = params?.option
        val pkgName = params?.channel
        // Without an order, both values fall back to empty strings for the web page.
        val tranType = tranOdr?.getTranType(option, pkgName) ?: ""
        val pMidGroup = tranOdr?.getPMidGroup(option, pkgName) ?: ""

        WebActivity.launch(
            activity,
            tranOdr,
            odrResponse?.jumpUrl,
            10005,
            odrResponse?.odrId ?: "",
            tranType,
            pMidGroup
        )

        // succeed means the page was launched, not that the payment completed.
        if (params != null) {
            params.succeed()
        }
    }

    companion object {
        val LOG_TAG = Logger.LogTag("IPUServiceImpl")
    }
}
