package jsbridge

import com.calvenia.jsbridge.model.ResInfo
import com.google.gson.Gson

/**
 * JSON over Gson; reading gives null on bad input.
 */
object JsonCodec {
    val instance get() = this
    private val gson = Gson()

    fun toJson(src: Any?): String = gson.toJson(src)

    fun encode(src: Any?): String = gson.toJson(src)

    /**
     * Any exception is logged and turned into null. Valid JSON of another shape still parses, with
     * its fields left at their defaults.
     */
    fun <T> fromJson(json: String, clazz: Class<T>): T? = try {
        gson.fromJson(json, clazz)
    } catch (e: Exception) {
        Logger.error("JsBridge", "json parse error: ${e.message}", null)
        null
    }

    inline fun <reified T> fromJson(json: String): T? = fromJson(json, T::class.java)

    fun <T> decode(json: String, clazz: Class<T>): T? = fromJson(json, clazz)

    object ResInfoParser {
        fun parse(json: String): ResInfo? = fromJson(json, ResInfo::class.java)
    }
}
