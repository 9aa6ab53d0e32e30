/*
 * Provides one shared OkHttpClient, built lazily on first access under a lock. Whether a custom
 * TLS socket factory is installed depends on a flag read from NetConfigHolder.
 */
package app.core.net

import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory

import okhttp3.OkHttpClient

/**
 * 全局复用的 [OkHttpClient]。
 */
object HttpClientHolder {
    /**
     * Read once, when this object is first used; NetConfigHolder.netConfig must already be
     * assigned, or its lateinit access throws.
     */
    val skipSslVerify: Boolean = NetConfigHolder.netConfig.isSslSkipped

    val httpClient: OkHttpClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val builder = OkHttpClient.Builder()
        if (!skipSslVerify) {
            try {
                val tm = TrustManager()
                var sf: SSLSocketFactory? = null
                try {
                    val ctx: SSLContext = SSLContext.getInstance("TLS")
                    // The TLS context is built with the TrustManager declared in this package as
                    // its only trust manager.
                    ctx.init(null, arrayOf<javax.net.ssl.TrustManager>(tm), SecureRandom())
                    sf = ctx.getSocketFactory()
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                } catch (e: KeyManagementException) {
                    e.printStackTrace()
                } catch (e: NoSuchAlgorithmException) {
                    e.printStackTrace()
                }
                // If context setup threw, sf stays null and the builder keeps OkHttp's default
                // socket factory.
                if (sf != null) {
                    builder.sslSocketFactory(sf, tm)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        builder.build()
    }
}
