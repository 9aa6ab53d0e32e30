/*
 * Downloads the body at url and saves it as a local file at the path ShareIndexCache derives from
 * that same URL. Missing directories and the file are created first. An empty or missing body
 * writes nothing, and any exception is caught and logged.
 */
package jsbridge

import android.text.TextUtils
import android.util.Log
import java.io.File
import java.io.FileWriter

internal class DownloadIndexJob(val url: String, val headers: Map<String, String>?) {

    suspend fun run() {
        try {
            Logger.instance.info("JsBridge" , "downloadIndexAndCache url: $url, header: $headers")
            // A null body becomes "", so the empty check below treats missing and empty responses
            // alike.
            val result = HttpClient.instance.request(url, headers).body ?: ""
            if (TextUtils.isEmpty(result)) {
                return
            }
            // A null path, from no configured application or no MD5 support, skips writing
            // entirely.
            ShareIndexCache.getIndexFilePath(url)?.let {
                val file = File(it)
                val parentFile = file.parentFile
                if (parentFile != null && !parentFile.exists()) {
                    parentFile.mkdirs()
                }
                if (!file.exists()) {
                    file.createNewFile()
                }
                // FileWriter truncates the file; use closes it even if write throws, and the catch
                // below only logs the error.
                FileWriter(file).use { it.write(result) }
            }

        } catch (e: Exception) {
            Log.e("JsBridge", "downloadIndexAndCache: ${e.message}", null)
        }
    }
}
