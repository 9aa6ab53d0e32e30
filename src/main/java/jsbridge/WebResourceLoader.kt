/*
 * Keeps a local web resource archive current. A check runs on a dedicated worker thread and
 * compares the remote resource info with the cached info. When the remote lastTime is newer, it
 * downloads the archive, verifies its MD5, swaps it into the cache directory and writes the new
 * info. The info left in effect is stored in JsKit. The companion holds the cache directory, the
 * file helpers and a lock shared by all loaders, so concurrent updateResources calls run one at a
 * time.
 */
package jsbridge

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import com.calvenia.jsbridge.JsKit
import com.calvenia.jsbridge.model.ResInfo
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.concurrent.locks.ReentrantLock

/**
 * 资源更新管理器
 */
class WebResourceLoader {
    /**
     * The thread is started in init and quit when checkResources finishes, so the check runs off
     * the calling thread.
     */
    private var workerThread: HandlerThread? = null
    private var workerHandler: Handler? = null

    init {
        workerThread = HandlerThread("web_res_load")
        workerThread!!.start()
        workerHandler = Handler(workerThread!!.looper)
    }

    /**
     * Returns at once, with the work running on the worker looper; any exception, including
     * network or parse failures, falls back to the cached info.
     */
    fun checkResources(resUrl: String) {
        Logger.instance.v("JsBridge", "checkResources")
        workerHandler?.post {
            val localInfo = readCacheInfo()
            Logger.instance.d("JsBridge", "check url=$resUrl")
            try {
                val content = HttpClient.instance.fetch(resUrl).content
                Logger.instance.d("JsBridge", "resources content=$content")
                val newInfo = JsonCodec.ResInfoParser.parse(content.toString())
                Logger.instance.d("JsBridge", "newInfo=$newInfo")

                // check update
                val shouldUpdate = when {
                    newInfo == null -> false
                    localInfo == null -> true
                    newInfo.lastTime > localInfo.lastTime -> true
                    else -> false
                }

                var resInfo = localInfo
                // If the download, checksum or swap fails, the cached info stays in effect instead
                // of the new one.
                if (newInfo != null && shouldUpdate && !newInfo.noUpdate() && updateResources(newInfo)) {
                    resInfo = newInfo
                } else {
                    Logger.instance.d("JsBridge", "no need update")
                }
                JsKit.instance.resInfo = resInfo
            } catch (e: Exception) {
                Log.e("JsBridge", "checkResources error", e)
                JsKit.resInfo = localInfo
            } finally {
                workerThread?.quitSafely()
            }
        }
    }

    @Throws(IOException::class)
    fun downloadResources( info: ResInfo, file: File) {
        Logger.instance.d("JsBridge", "downloadResources url=${info.url}")

        val request = HttpClient.instance.buildRequest(
            info.url,
            null,
            null,
            "get"
        )

        val client = HttpClient.instance.buildClient(true)
        val response = client.newCall(request).execute()
        val bytes = response.body?.bytes()
        if (bytes != null) {
            FileOutputStream(file).use { it.write(bytes, 0, bytes.size) }
        }
    }


    @Throws(IOException::class)
    fun updateResources(info: ResInfo): Boolean {
        updateLock.lock()
        try {
            val downloadFile = File(getCacheDir(), "resfile.zip.download")
            // Clears a leftover partial download from an earlier failed attempt.
            if (downloadFile.exists()) {
                downloadFile.delete()
            }
            downloadResources(info, downloadFile)
            val md5 = info.md5
            if (!Md5Checker.instance.check(md5, downloadFile)) {
                Logger.instance.w("JsBridge", "res file md5 check failed")
                return false
            }
            if (!replaceFile(downloadFile)) {
                Logger.instance.w("JsBridge", "replace res file failed")
                return false
            }
            if (writeCacheInfo(info)) {
                return true
            }
            Logger.instance.w("JsBridge", "write cache file failed")
            // something error unexpected, delete cache files
            Logger.instance.d("JsBridge", "something error unexpected: delete all cache")
            File(getCacheDir(), "resfile.zip").delete()
            File(getCacheDir(), "resinfo").delete()
            return false
        } finally {
            Logger.instance.i("JsBridge", "updateResourceLock unlock")
            updateLock.unlock()
        }
    }

    companion object CacheStore {
        /**
         * Needs a context from the bridge config's application or, failing that, the stored
         * context reference; with neither, the !! throws.
         */
        private val cacheDir get() = lazy {
            val config = JsKit.instance.getBridgeConfig()
            var context: Context? = config?.application
            if(context == null) {
                context = JsKit.instance.getContextRef()?.get()
            }
            val dir = File(context?.filesDir!!, "sh_web_res")
            if (!dir.exists()) {
                dir.mkdir()
            }
            dir
        }
        private val updateLock = ReentrantLock()

        fun getCacheDir(): File {
            return cacheDir.value
        }

        private fun readCacheInfo(): ResInfo? {
            Logger.instance.d("JsBridge", "WebResourcesLoad readCacheInfo")
            return try {
                val cacheInfo = File(getCacheDir(), "resinfo")
                // A missing file gives null, and logged IO failures also give null, which makes
                // the next check treat the cache as empty.
                if (!cacheInfo.exists()) {
                    return null
                }
                val reader = BufferedReader(InputStreamReader(FileInputStream(cacheInfo), Charsets.UTF_8), 8 * 1024)
                val content = reader.use { it.readText() }
                reader.close()
                JsonCodec.instance.decode(content, ResInfo::class.java)
            } catch (e: IOException) {
                Log.e("JsBridge", "read cache info error", e)
                null
            }
        }

        private fun replaceFile(downloadFile: File): Boolean {
            Logger.instance.d("JsBridge", "replaceFile")
            val resFile = File(getCacheDir(), "resfile.zip")
            // The old archive is deleted first so renameTo targets a free path; a failed rename
            // therefore leaves no live archive and returns false.
            if (resFile.exists()) {
                resFile.delete()
            }
            if (!downloadFile.renameTo(resFile)) {
                Logger.instance.w("JsBridge", "replace download file failed")
                return false
            }
            return true
        }

        private fun writeCacheInfo(newInfo: ResInfo?): Boolean {
            Logger.instance.i("JsBridge", "WebResourcesLoad writeCacheInfo")
            return try {
                val content = JsonCodec.instance.encode(newInfo)
                File(getCacheDir(), "resinfo").writeText(content)
                true
            } catch (e: Exception) {
                Log.e("JsBridge", "write cache info error", e)
                false
            }
        }
    }


}
