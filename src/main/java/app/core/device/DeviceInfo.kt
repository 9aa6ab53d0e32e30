package app.core.device

import app.sdk.util.ads.AdvertisingIdHelper
import app.tran.TranSdk

object DeviceInfo {
    @Volatile
    private var cached: String? = null

    /** The advertising id; the first read starts its lookup off the main thread and gives "". */
    @JvmStatic
    val gaid: String
        get() {
            // Storing "" first keeps later reads from starting another lookup. They get "" until
            // the thread stores the id.
            if (cached == null) {
                cached = ""
                Thread { cached = AdvertisingIdHelper.getGaid(TranSdk.getContext()) }.start()
            }
            return cached ?: ""
        }
}
