/*
 * Loads the scene config from two sources: a JSON copy cached under the app files dir, and a fresh
 * copy posted to the remote config's host. Both run as IO coroutines in GlobalScope and feed the
 * shared volatile cachedSceneConfig. A network result is written to the cache file first, and only
 * then published and reported through the callback. A failed write deletes the cache file instead.
 * Without a remote config, only the cache read runs.
 */
package jsbridge

import android.util.Log
import com.calvenia.jsbridge.JsKit
import com.calvenia.jsbridge.config.JsRemoteConfig
import com.calvenia.jsbridge.model.SceneConfigInfo
import java.io.File
import java.io.IOException
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal object ShareConfigFetcher {
    /**
     * Returns the object itself, so instance and direct access reach the same singleton.
     */
    val instance get() = this

    /**
     * Resolved on each access, so a config set later is picked up; with no application yet,
     * File(null, name) is a relative "sh_config" path.
     */
    private val cacheDir: File get() = run {
        val filesDir = JsKit.instance.bridgeConfig?.application?.filesDir
        val dir = File(filesDir, "sh_config")
        if (!dir.exists()) {
            dir.mkdir()
        }
        dir
    }

    @Volatile
    internal var cachedSceneConfig: SceneConfigInfo? = null

    /**
     * Pairs are joined in the map's iteration order, which is not fixed for the HashMap passed
     * below. URLEncoder turns spaces into '+', so {pkg="a b"} gives "url?pkg=a+b".
     */
    private fun buildUrl(url: String, params: Map<String, String?>): String {
        // Entries without a value become empty segments
        return StringBuilder(url).append('?').append(params.map {
            it.value?.let { value ->
                "${URLEncoder.encode(it.key, "UTF-8")}=${URLEncoder.encode(
                        value, "UTF-8")}"
            } ?: ""
        }.joinToString("&")).toString()
    }

    /**
     * Returns true only when the JSON reached sh_config/scene_config; any exception is logged and
     * becomes false.
     */
    private fun writeCacheInfo(result: SceneConfigInfo): Boolean {
        Logger.instance.info("JsBridge" , "ShareConfigFetcher writeCacheInfo")
        try {
            val json = JsonCodec.instance.toJson(result)
            val cacheFile = File(cacheDir, "scene_config")
            cacheFile.writeText(json)

            return true
        } catch (e: Exception) {
            Log.e("JsBridge", "write cache info error", e)
        }

        return false
    }

    fun fetchSceneConfig(extra: Map<String, String?>? = null, callback: (() -> Unit)? = null) {
        Logger.instance.info("JsBridge" , "fetch scene config")
        // Reading the cache and the network fetch run as separate coroutines; the cache only fills
        // a still empty cachedSceneConfig, so it never overwrites a network result.
        GlobalScope.launch(Dispatchers.IO) {
            Logger.instance.warn("JsBridge" , "ShareConfigFetcher readCacheInfo")
            // Only IOException is caught here; a missing file simply yields null.
            val cached = try {
                val cacheFile = File(cacheDir, "scene_config")
                if (cacheFile.exists()) {
                    JsonCodec.instance.fromJson(cacheFile.bufferedReader().use { it.readText() },
                            SceneConfigInfo::class.java)
                } else {
                    null
                }
            } catch (e: IOException) {
                Log.e("JsBridge", "read cache info error", e)
                null
            }
            if (cachedSceneConfig == null) cachedSceneConfig = cached
        }

        val remoteConfig: JsRemoteConfig? = JsKit.instance.remoteConfig
        if (remoteConfig == null) {
            Logger.instance.info("JsBridge" , "jsBridgeConfig is null")
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val packageName = JsKit.instance.bridgeConfig?.application?.packageName
                // The fixed endpoint path is appended to the host. pkg comes from the application,
                // and the other params only from the listed extra keys. Null values are never
                // added, so buildUrl gets no null entries from here.
                val url = "${remoteConfig.shareConfigHost}/update/get_scene_config"
                val params = hashMapOf<String, String?>()
                packageName?.let { params["pkg"] = it }
                extra?.get("pub")?.let { params["pub"] = it }
                extra?.get("subpub")?.let { params["subpub"] = it }
                extra?.get("subanm")?.let { params["subanm"] = it }
                extra?.get("ver")?.let { params["ver"] = it }
                extra?.get("uid")?.let { params["uid"] = it }

                val finalUrl = buildUrl(url, params)
                Logger.instance.info("JsBridge" , "config fetch url: $finalUrl")

                // Sent as a POST with the parameters in the query string.
                val result = HttpClient.instance.request(finalUrl,
                        isPost = true).body
                Logger.instance.info("JsBridge" , "config fetch result: $result")
                val info = JsonCodec.instance.fromJson<SceneConfigInfo>(result.toString())
                // A null parse result skips both caching and the callback. The callback therefore
                // runs only after a successful parse and write.
                info?.let {
                    Logger.instance.info("JsBridge" , "config fetch info: $info")
                    // 写入缓存, 然后执行回调
                    if (writeCacheInfo(it)) {
                        // Set only after the file write succeeds, so memory matches disk. The
                        // callback then runs on the IO coroutine, not the main thread.
                        cachedSceneConfig = it
                        callback?.invoke()
                    } else {
                        Logger.instance.warn("JsBridge" , "something error unexpected: delete all cache")
                        // Removes any existing cache file, while cachedSceneConfig keeps whatever
                        // value it had before.
                        val cacheFile = File(cacheDir, "scene_config")
                        cacheFile.delete()
                    }
                }
                Logger.instance.info("JsBridge" , "sceneConfigInfo: $cachedSceneConfig")
            } catch (e: Exception) {
                // Failures in building the URL, the request or parsing are logged here, and the
                // callback is not invoked.
                Log.e("JsBridge", "fetchSceneConfig error: " + e.message, null)
            }
        }
    }

}
