/*
 * Presents the IPU UPI channel to the transfer framework. It creates IpuTranService as the object
 * that runs a payment, reports itself ready with no setup, and lists installed apps that can
 * handle UPI payment links. startPayment only signals the callback ready and leaves the order work
 * to the service's startTran.
 */
package app.ipu.pay

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import app.pay.core.transfer.report.PaymentCallback
import app.transfer.TranHandler
import app.transfer.order.TranCallback
import app.pay.core.transfer.order.impl.TranImplBase
import com.renvero.yapsdk.yap.model.TranOdr
import com.renvero.yapsdk.yap.model.TranOption

class IpuTranChannel : TranHandler{
    override fun init(application: Application?) {
    }

    override fun isReady(): Boolean {
        return true
    }

    override fun createView(activity: Activity?, callback: TranCallback?): TranImplBase =
        IpuTranService(activity, callback)

    override fun startPayment(context: Context?, option: TranOption?, channel: String?, callback: PaymentCallback?) {
        callback!!.ready()
    }

    override fun getChannelName(): String? {
        return null
    }

    override fun getDisplayName(): String {
        return TranOdr.TRAN_TYPE.IPU
    }


    override fun supports(option: TranOption?): Boolean {

        return option == TranOption.UPI
    }

    override fun isAvailable(): Boolean {
        return false
    }

    /**
     * Unlike supports, this also needs a non-empty channel, so UPI with a null or empty channel
     * gives false.
     */
    override fun supportsFor(option: TranOption?, channel: String?): Boolean {
        return option != null && !TextUtils.isEmpty(channel) && option == TranOption.UPI
    }

    override fun getPermissions(context: Context): Array<String?> {
        val uri = Uri.parse("upi://pay")
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = uri
        val matches = context.packageManager.queryIntentActivities(intent, 0)
        val viableProviders = arrayOfNulls<String>(matches.size)
        for (i in viableProviders.indices) {
            viableProviders[i] = matches[i].activityInfo.packageName
        }
        return viableProviders
    }
}
