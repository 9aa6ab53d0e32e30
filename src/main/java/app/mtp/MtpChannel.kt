/*
 * Registers an MtpTranProvider under the MTP type in the inherited plugins map.
 */
package app.mtp

import app.transfer.TranPlugin
import app.mtp.upi.MtpTranProvider
import com.renvero.yapsdk.yap.model.TranOdr

class MtpChannel : TranPlugin() {
    override fun load() {
        plugins[TranOdr.TRAN_TYPE.MTP] = MtpTranProvider()
    }

    override fun getName(): String = "in"
}
