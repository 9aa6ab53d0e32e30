/*
 * Models a Gson-parsed response whose helpers read only the first data entry, returning false or
 * an empty string when data is null or empty.
 */
package com.calvenia.jsbridge.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ResInfo(
    val status: Int,
    val msg: String,
    @SerializedName("lasttime")
    val lastTime: Long,
    val data: List<Data>?
) {
    fun useCache() = data?.firstOrNull()?.cache == 1
    /**
     * True exactly when status is 0, whatever data holds.
     */
    fun noUpdate() = status == 0
    fun getUrl() = data?.firstOrNull()?.url ?: ""
    fun getMd5() = data?.firstOrNull()?.md5 ?: ""
    val url @JvmName("url") get() = getUrl()
    val md5 @JvmName("md5") get() = getMd5()

    @Keep
    data class Data(
        val cache: Int,
        val id: Int,
        val md5: String,
        val url: String,
        val utype: String?
    )
}
