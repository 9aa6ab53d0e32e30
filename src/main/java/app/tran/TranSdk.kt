/*
 * Holds process-wide SDK state: the Application, the registered TranPlugin adapters and the
 * network config. Adapters must be added before init, because init walks the adapter list once,
 * loading each adapter and then initializing every plugin it exposes.
 */
package app.tran

import android.app.Application
import android.content.Context
import app.core.TranLifecycle
import app.core.net.NetConfigHolder
import app.core.util.AppContextHolder
import app.core.util.Logger
import app.core.util.Logger.LogTag
import app.payment.core.ParamKeys
import jsbridge.NetConfig
import app.transfer.TranPlugin

object TranSdk {
    @JvmField
    val TAG = LogTag("TranSdk")

    @JvmField
    var application: Application? = null

    init {
        // makes sure ParamKeys is loaded before the SDK is used
        ParamKeys.fc
    }

    @JvmField
    val adapters: MutableList<TranPlugin> = ArrayList()

    /**
     * Throws RuntimeException on a null netConfig or application. netConfig is stored before the
     * application check, so a null application still leaves netConfig set. Each call also
     * registers another TranLifecycle for the channelId.
     */
    @JvmStatic
    fun init(application: Application?, netConfig: NetConfig?, channelId: String) {
        if (netConfig != null) {
            NetConfigHolder.netConfig = netConfig
        } else {
            throw RuntimeException("netConfig is null!")
        }

        if (application != null) {
            this.application = application
            AppContextHolder.init(application.applicationContext)
        } else {
            throw RuntimeException("application is null!")
        }
        for (adapter in adapters) {
            Logger.info(TAG, "support adapter:$adapter")
            // load() runs before plugins is read, so the map reflects the loaded adapter.
            adapter.load()
            val plugins = adapter.plugins
            for ((_, value) in plugins) {
                value.init(application)
            }
        }

        application.registerActivityLifecycleCallbacks(TranLifecycle(channelId))

    }

    @JvmStatic
    fun addAdapter(adapter: TranPlugin?) {
        // Null adapters and adapters already present by equals() are ignored.
        if (adapter != null && !adapters.contains(adapter)) {
            adapters.add(adapter)
        }
    }

    @JvmStatic
    fun getAdapters(): List<TranPlugin> {
        // Returns a copy, so callers iterating it are unaffected by later addAdapter calls.
        return ArrayList(adapters)
    }

    @JvmStatic
    fun getApplication(): Application? {
        return application
    }

    @JvmStatic
    fun getContext(): Context = AppContextHolder.context
}
