/*
 * Registers an IpuTranChannel in the plugin map under the TRAN_TYPE.IPU key when the plugin loads.
 */
package app.ipu

import app.ipu.pay.IpuTranChannel
import app.transfer.TranPlugin
import com.renvero.yapsdk.yap.model.TranOdr

class IpuTranRegistry : TranPlugin() {
    override fun getName(): String {
        return "in"
    }

    override fun load() {
        plugins[TranOdr.TRAN_TYPE.IPU] = IpuTranChannel()
    }
}
