package jsbridge

import java.io.IOException
import java.util.Locale
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The bridge's HTTP calls on OkHttp.
 */
object HttpClient {
    val instance get() = this
    private val client by lazy { OkHttpClient() }

    /** body is null when the server does not answer 2xx. */
    class Result(val code: Int, val body: String?) {
        val content get() = body
    }

    /** With gzip the replies pass through GzipResponseInterceptor. */
    fun buildClient(gzip: Boolean): OkHttpClient =
        if (gzip) client.newBuilder().addInterceptor(GzipResponseInterceptor()).build() else client

    fun buildRequest(url: String, headers: Map<String, String>?, body: RequestBody?, method: String): Request {
        val builder = Request.Builder().url(url).method(method.uppercase(Locale.ROOT), body)
        headers?.forEach { (key, value) -> builder.header(key, value) }
        return builder.build()
    }

    @Throws(IOException::class)
    fun request(url: String, headers: Map<String, String>? = null, isPost: Boolean = false): Result {
        // OkHttp rejects a POST without a body, so an empty body is sent.
        val request = buildRequest(url, headers, if (isPost) "".toRequestBody() else null, if (isPost) "POST" else "GET")
        // use closes the response, so its connection goes back to the pool.
        return client.newCall(request).execute().use {
            Result(it.code, if (it.isSuccessful) it.body?.string() else null)
        }
    }

    /** Like a GET request, but a non-2xx reply throws. */
    @Throws(IOException::class)
    fun fetch(url: String): Result = request(url).also {
        if (it.body == null) throw IOException("fetch $url failed: HTTP ${it.code}")
    }
}
