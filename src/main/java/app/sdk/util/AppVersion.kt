package app.sdk.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.core.content.pm.PackageInfoCompat
import java.io.File
import java.util.Locale

/**
 * App version (read once from the package info and cached; jsbridge shares the cache) and device facts.
 */
object AppVersion {
    @JvmStatic
    var versionName: String? = null

    @JvmStatic
    var versionCode: Long = 0

    @JvmStatic
    fun getVersionName(context: Context): String? {
        // A null version name from the package info makes every call try again.
        if (versionName == null) load(context)
        return versionName
    }

    @JvmStatic
    fun getVersionCode(context: Context): Long {
        // 0 or below counts as not loaded, so a failed load is retried on the next call.
        if (versionCode <= 0) load(context)
        return versionCode
    }

    /**
     * On failure the cached values stay as they were.
     */
    private fun load(context: Context) {
        try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            versionName = info.versionName
            versionCode = PackageInfoCompat.getLongVersionCode(info)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun getAndroidId(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    @JvmStatic
    fun getBrand(): String? = Build.BRAND

    @JvmStatic
    fun getModel(): String? = Build.MODEL

    /** The default locale as a language tag, e.g. "en-US". */
    @JvmStatic
    fun getLanguage(): String = Locale.getDefault().toLanguageTag()

    /**
     * Language code only, e.g. "en".
     */
    @JvmStatic
    fun getLocalLanguage(): String = Locale.getDefault().language

    /**
     * Country code only, e.g. "US"; may be "".
     */
    @JvmStatic
    fun getLocalCountry(): String = Locale.getDefault().country

    /** True when an su binary is on one of the usual paths. */
    @JvmStatic
    fun isRoot(): Boolean = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su")
        .any { File(it).exists() }

    /**
     * Needs the network state permission; checks every known network, not just the active one.
     */
    @JvmStatic
    fun isVpnOn(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.allNetworks.any { cm.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true }
    }

    /**
     * Only a ready SIM counts; an absent or locked SIM gives false.
     */
    @JvmStatic
    fun hasSimCard(context: Context): Boolean {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return tm.simState == TelephonyManager.SIM_STATE_READY
    }
}
