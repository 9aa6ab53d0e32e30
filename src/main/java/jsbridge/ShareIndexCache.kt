/*
 * Derives storage and share locations. getIndexFilePath names a local HTML file after the MD5 hex
 * of a URL under the app files dir. The share URL methods join a scene id with a host and path
 * that default to the remote config.
 */
package jsbridge

import android.text.TextUtils
import android.util.Log
import com.calvenia.jsbridge.JsKit
import com.calvenia.jsbridge.sharepopup.ShareScene
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

internal object ShareIndexCache {
    val instance get() = this

    fun getIndexFilePath(url: String): String? {
        val filesDir = JsKit.instance.bridgeConfig?.application?.filesDir ?: return null
        var signature: String? = null
        // BigInteger.toString(16) drops leading zeros. "%32s" pads the result with spaces to 32
        // characters, and the replace turns those spaces into '0', so a 31-digit hex value gains
        // one leading zero.
        signature = try {
            val md = MessageDigest.getInstance("MD5")
            md.update(url.toByteArray())
            val digest = md.digest()
            val bigInt = BigInteger(1, digest)
            var md5Hex = bigInt.toString(16)
            md5Hex = String.format("%32s", md5Hex)
            md5Hex.replace(' ', '0')
        } catch (e: NoSuchAlgorithmException) {
            Log.e("JsBridge", "Exception while getting digest", e)
            null
        }
        // Null when no application is configured or MD5 is unavailable.
        return if (signature != null) filesDir.absolutePath + "/sh_web_index/" + signature + ".html" else null
    }

    fun getShareUrl(scene: ShareScene, host: String? = null, path: String? = null): String? {
        return buildSceneUrl(scene.id, host, path)
    }

    /**
     * 构建完整的分享URL
     */
    fun buildSceneUrl(sceneId: String, host: String? = null, path: String? = null): String? {
        // Arguments take precedence over the remote config. With host "h", scene "s1" and an empty
        // or null path, the result is "h/s1"; with path "p", it is "h/p/s1". A null host gives
        // null.
        val useHost = host ?: JsKit.instance.remoteConfig?.shareHost
        val usePath = path ?: JsKit.instance.remoteConfig?.sharePath
        return if (useHost != null) {
            if (TextUtils.isEmpty(usePath)) "$useHost/$sceneId" else "$useHost/$usePath/$sceneId"
        } else {
            null
        }
    }
}
