package jsbridge

import java.io.File
import java.security.MessageDigest

object Md5Checker {
    val instance get() = this

    /** True when the file's MD5 hex equals expectedMd5, in any letter case. */
    fun check(expectedMd5: String, file: File): Boolean {
        val digest = MessageDigest.getInstance("MD5").digest(file.readBytes())
        // Each byte becomes two lowercase hex digits; "%02x" keeps the leading zero.
        return digest.joinToString("") { "%02x".format(it) }.equals(expectedMd5, ignoreCase = true)
    }
}
