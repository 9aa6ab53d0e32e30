/*
 * Registers the web payment module with the transfer framework: it accepts only the WebTran and
 * SimpleTran options, hands checkout to a WebTranImpl built by createView, and refuses direct
 * payment starts.
 */
package webpay.tran

import android.app.Activity
import android.app.Application
import android.content.Context
import app.transfer.TranHandler
import app.pay.core.transfer.report.PaymentCallback
import app.transfer.order.TranCallback
import app.pay.core.transfer.order.impl.TranImplBase
import com.renvero.yapsdk.yap.model.TranOption

class WebPayProvider : TranHandler {
    /**
     * Reports itself unavailable yet always ready; both values are fixed and do not depend on
     * init, which does nothing.
     */
    override fun isAvailable(): Boolean = false

    override fun isReady(): Boolean = true

    override fun getChannelName(): String? = null

    // 获取模块所需的权限
    override fun getPermissions(context: Context): Array<String>? = null

    // 检查该模块是否支持指定的交易选项
    override fun supports(option: TranOption?): Boolean{
        return option!= null && (option == TranOption.WebTran || option == TranOption.SimpleTran)
    }

    // 检查该模块是否支持特定的交易和渠道组合
    override fun supportsFor(
        option: TranOption,
        channelName: String?,
    ): Boolean = false

    // 创建网页支付处理类
    override fun createView(activity: Activity, callback: TranCallback): TranImplBase =
        WebTranImpl(activity, callback)

    /**
     * Every direct start is answered with onNotSupported, whatever the option or channel.
     */
    override fun startPayment(
        context: Context,
        option: TranOption?,
        channelName: String?,
        callback: PaymentCallback,
    ) {
        // 该模块不支持直接发起支付
        callback.onNotSupported()
    }

    // 获取该模块的显示名称
    override fun getDisplayName(): String = "webpay"

    // 初始化
    override fun init(application: Application) {
    }
}
