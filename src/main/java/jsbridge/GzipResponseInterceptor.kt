/*
 * Adds an "Accept-Encoding: gzip" header to each outgoing OkHttp request and, for successful
 * responses labelled gzip, swaps the body for its decompressed text. intercept reads the whole
 * body into memory and passes the bytes to decompress, which inflates them and decodes the result
 * as UTF-8.
 */
package jsbridge

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPInputStream
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class GzipResponseInterceptor: Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest: Request = chain.request()
        val builder: Request.Builder = originalRequest.newBuilder().header("Accept-Encoding", "gzip")
        val compressedRequest = builder.build()
        var response = chain.proceed(compressedRequest)
        // Unsuccessful responses are returned with their body unread and their headers untouched.
        if (!response.isSuccessful) {
            return response
        }
        if ("gzip".equals(response.header("Content-Encoding"), ignoreCase = true)) {
            // bytes() consumes the body, so both branches below must install a new body. A null
            // body gives null here, then null from decompress, then an empty body in the else
            // branch.
            val compressBytes = response.body?.bytes()
            val bodyString = decompress(compressBytes)
            // If decompression fails or yields nothing, the bytes already read are put back as the
            // body.
            if (!bodyString.isNullOrEmpty()) {
                val body = ResponseBody.create(
                    response.body?.contentType(), bodyString
                )
                // Content-Encoding is dropped because the body is now plain text; the fallback
                // branch keeps the header.
                response = response.newBuilder().body(body).removeHeader("Content-Encoding").build()
            } else {
                response = response.newBuilder().body(ResponseBody.create(response.body?.contentType(), compressBytes ?: ByteArray(0))).build()
            }
        }
        return response
    }

    /**
     * Returns null for null or empty input, or when inflation throws an IOException, for example
     * on bytes that lack a gzip header.
     */
    private fun decompress(bytes: ByteArray?): String? {
        if (bytes == null || bytes.isEmpty()) {
            return null
        }
        val out = ByteArrayOutputStream()
        val byteInputStream = ByteArrayInputStream(bytes)
        var gunzip: GZIPInputStream? = null
        try {
            gunzip = GZIPInputStream(byteInputStream)
            val buffer = ByteArray(256)
            var n: Int
            // read returns -1 at end of stream; also stores each chunk length (at most 256) in n
            // before it is written.
            while (gunzip.read(buffer).also { n = it } >= 0) {
                out.write(buffer, 0, n)
            }
            gunzip.close()
            return out.toString("UTF-8")
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                gunzip?.close()
                byteInputStream.close()
                out.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }
}
