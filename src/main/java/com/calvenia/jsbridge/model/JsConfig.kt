/*
 * Holds the page settings handed between components as a Serializable object. It also builds the
 * one header sent with web requests: the configured header map, with "ver" and "verc" added,
 * JSON-encoded under X-CLIENT-PARAMS. Each version value comes first from the map, then from the
 * AppVersion cache, and last from the package manager. A package-manager lookup also fills the
 * cache for later calls.
 */
package com.calvenia.jsbridge.model

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.os.Build
import androidx.annotation.Keep
import app.sdk.util.AppVersion
import jsbridge.JsonCodec
import java.io.Serializable
import java.util.HashMap

@Keep
data class JsConfig(
    var url: String = "",
    var isDebug: Boolean = false,
    /** 交互桥接的变量名称 */
    var bridgeName: String? = null,
    /** 交互时向后台传递的包头数据，key=header属性名，value=值 */
    var headerParamMap: Map<String, String?>? = null,
    /** 全屏模式，默认 false */
    var isFullScreen: Boolean = false,
    /** 屏幕方向，默认 SCREEN_ORIENTATION_SENSOR */
    var requestedOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_SENSOR,
    /** 透明界面，默认 false */
    var isTranslucent: Boolean = false,
) : Serializable {

    /**
     * The context is used only when the version values are neither in the map nor cached.
     */
    fun getJsHeaderMap(context: Context? = null): Map<String, String> {
        return Companion.buildJsHeaders(headerParamMap, context)
    }

    companion object {
        /**
         * A fixed serialVersionUID keeps deserialization from depending on a computed class hash.
         */
        private const val serialVersionUID: Long = 1
        fun buildJsHeaders(headerMap: Map<String, String?>?, context: Context?): Map<String, String> {
            // Copying keeps the caller's map unchanged while "ver" and "verc" are added.
            val map = HashMap<String, String?>(headerMap ?: HashMap())
            var ver = map["ver"]
            if (ver == null) {
                ver = AppVersion.versionName
                if (ver == null) {
                    var packageInfo: PackageInfo?
                    try {
                        // With a null context, or on a lookup exception, the cache is not filled
                        // and ver stays at the cached value.
                        packageInfo = context?.packageManager?.getPackageInfo(context.packageName, 0)
                        if (packageInfo != null) {
                            AppVersion.versionName = packageInfo.versionName
                            AppVersion.versionCode = packageInfo.let {
                                // longVersionCode is available from API 28; older releases only
                                // expose the int versionCode.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    it.longVersionCode
                                } else {
                                    packageInfo.versionCode.toLong()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    ver = AppVersion.versionName
                }
            }
            map["ver"] = ver
            var verc = map["verc"]
            if (verc == null) {
                var versionCode = AppVersion.versionCode
                // A version code of zero or less counts as not yet cached.
                if (versionCode <= 0) {
                    var packageInfo: PackageInfo? = null
                    try {
                        packageInfo = context?.packageManager?.getPackageInfo(context.packageName, 0)
                        if (packageInfo != null) {
                            AppVersion.versionName = packageInfo.versionName
                            AppVersion.versionCode = packageInfo.let {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    it.longVersionCode
                                } else {
                                    packageInfo.versionCode.toLong()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    versionCode = AppVersion.versionCode
                }
                // For example, a cached code of 231 becomes "231". When every lookup fails, the
                // code stays at its unset value and is written as a string all the same.
                verc = versionCode.toString()
            }
            map["verc"] = verc

            val deliverMap = HashMap<String, String>()
            // For example, a header map {"uid":"7"} with cached version 2.3.1 and code 231 yields
            // one header whose value is a JSON object holding uid, ver and verc.
            deliverMap["X-CLIENT-PARAMS"] = JsonCodec.toJson(map)
            return deliverMap
        }
    }
}
