package app.mtp.upi

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.text.TextUtils
import app.transfer.TranHandler
import app.transfer.order.TranCallback
import app.pay.core.transfer.order.impl.TranImplBase
import app.pay.core.transfer.report.PaymentCallback
import app.mtp.MtpCodes
import com.renvero.yapsdk.yap.model.TranOdr
import com.renvero.yapsdk.yap.model.TranOption

class MtpTranProvider : TranHandler {
    override fun isAvailable(): Boolean {
        return false;
    }

    override fun init(application: Application?) {

    }

    override fun getChannelName(): String? {
        return null
    }

    override fun getDisplayName(): String {
        return TranOdr.TRAN_TYPE.MTP
    }

    override fun isReady(): Boolean {
        return true
    }

    /**
     * UPI is accepted here but not by supportsFor, which only returns true for WALTS and
     * SimpleTran.
     */
    override fun supports(option: TranOption?): Boolean {
        return option === TranOption.SimpleTran
                || option === TranOption.WALTS
                || option === TranOption.UPI
    }

    /**
     * A null option or an empty code returns false. WALTS needs the code to be a key of
     * MtpCodes.CODE_NAMES, so "1006" gives true and "1007" gives false. SimpleTran accepts any
     * non-empty code, and every other option, UPI included, gives false.
     */
    override fun supportsFor(option: TranOption?, code: String?): Boolean {
        var supported = false
        if (option == null || TextUtils.isEmpty(code)) return supported
        if (option === TranOption.WALTS) {
            return if (code != null) MtpCodes.CODE_NAMES.containsKey(code) else supported
        }
        if (option === TranOption.SimpleTran) {
            supported = true
        }
        return supported
    }

    override fun startPayment(
        context: Context?,
        option: TranOption?,
        code: String?,
        callback: PaymentCallback
    ) {
        callback.onNotSupported()
    }

    override fun createView(
        activity: Activity?,
        listener: TranCallback?
    ): TranImplBase {
        return MtpTranImpl(activity, listener)
    }

    /**
     * Holds one package name per resolving activity, in the order PackageManager returned them. A
     * package with several matching activities appears more than once, and no matches give an
     * empty array.
     */
    override fun getPermissions(context: Context): Array<String> {
        val intent: Intent = Intent().apply {
            action = Intent.ACTION_VIEW
            data = Uri.parse("upi://pay")
        }
        val packageManager: PackageManager = context.packageManager
        val resolveInfoList: MutableList<ResolveInfo> =
            packageManager.queryIntentActivities(intent, 0)
        val permissions: Array<String> = Array(resolveInfoList.size) { "" }
        for (i in permissions.indices) {
            permissions[i] = resolveInfoList[i].activityInfo.packageName
        }
        return permissions
    }
}
