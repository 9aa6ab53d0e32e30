/*
 * Holds string constants that are built once, on first access to the object, plus a check for a
 * non-zero digit in a dash-separated string. Each constant is made in init from a literal by
 * reversing it and then deleting a filler character, so the literal in the source is not the value
 * in use. EventTracker and ConfigRequest use midKey, orderIdKey, odrNameKey, extraKey and the
 * signature pair as keys and values. Because of @JvmField, Java code reads each one as a static
 * field.
 */
package app.payment.core

object ParamKeys {
    @JvmField
    val keyB: String
    @JvmField
    val fc: String
    @JvmField
    val webKey: String
    @JvmField
    val keyE: String
    @JvmField
    val keyF: String

    @JvmField
    val keyG: String
    @JvmField
    val keyH: String

    @JvmField
    val keyI: String
    @JvmField
    val keyJ: String
    @JvmField
    val keyK: String
    @JvmField
    val keyL: String
    @JvmField
    val midKey: String

    @JvmField
    val orderIdKey: String
    @JvmField
    val signatureValue: String

    @JvmField
    val signatureKey: String
    @JvmField
    val keyQ: String
    @JvmField
    val keyR: String
    @JvmField
    val odrNameKey: String
    @JvmField
    val extraKey: String
    @JvmField
    val keyU: String
    @JvmField
    val keyV: String

    init {
        var s = "mktkykakp"
        var sb = StringBuilder(s)
        // Deleting the filler after reversing means its position never matters. Any occurrence of
        // the filler letter is stripped, so a value can never contain the letter used as its
        // filler.
        keyB = sb.reverse().toString().replace("k", "")
        s = "ekekrkfkhkskakc"
        sb = StringBuilder(s)
        fc = sb.reverse().toString().replace("k", "")
        // webKey is built from fc, so fc has to be assigned before this line.
        webKey = fc + "_" + "web"
        s = "ykakpkbkekw"
        sb = StringBuilder(s)
        keyE = sb.reverse().toString().replace("k", "")
        s = "ukykakp"
        sb = StringBuilder(s)
        keyF = sb.reverse().toString().replace("k", "")

        s = "xkakmkrkekykakp"
        sb = StringBuilder(s)
        keyG = sb.reverse().toString().replace("k", "")
        s = "ykaklkpk_keklkgkokokg"
        sb = StringBuilder(s)
        keyH = sb.reverse().toString().replace("k", "")
        s = "ykakpkikekwkakukh"
        sb = StringBuilder(s)
        keyI = sb.reverse().toString().replace("k", "")
        s = "nkokikskskykakp"
        sb = StringBuilder(s)
        keyJ = sb.reverse().toString().replace("k", "")
        s = "ikpku"
        sb = StringBuilder(s)
        keyK = sb.reverse().toString().replace("k", "")
        s = "mktkykakp.7k9keknko.tkekn"
        sb = StringBuilder(s)
        keyL = sb.reverse().toString().replace("k", "")
        s = "dkikm_ykakp_ekmkakg"
        sb = StringBuilder(s)
        midKey = sb.reverse().toString().replace("k", "")

        s = "dki_rkekdkrko_m"
        sb = StringBuilder(s)
        orderIdKey = sb.reverse().toString().replace("k", "")
        // From here some literals use 'x' as the filler instead of 'k'; changing the filler letter
        // in replace changes the resulting value.
        s = "kxdxs_yxaxp"
        sb = StringBuilder(s)
        signatureValue = sb.reverse().toString().replace("x", "")

        s = "mxnxa_kxdxs_yxaxp"
        sb = StringBuilder(s)
        signatureKey = sb.reverse().toString().replace("x", "")
        s = "exdxoxc_rxexv_kxdxs_yxaxp"
        sb = StringBuilder(s)
        keyQ = sb.reverse().toString().replace("x", "")
        s = "exmxaxn_rxexv_kxdxs_yxaxp"
        sb = StringBuilder(s)
        keyR = sb.reverse().toString().replace("x", "")
        s = "ekmkakn_rkekdkrko"
        sb = StringBuilder(s)
        odrNameKey = sb.reverse().toString().replace("k", "")
        s = "lkeknknkakhkc_ykakp"
        sb = StringBuilder(s)
        extraKey = sb.reverse().toString().replace("k", "")
        s = "2xv_gxnxixkxnxaxbxtxexn_exexrxfxhxsxaxc"
        sb = StringBuilder(s)
        keyU = sb.reverse().toString().replace("x", "")
        s = "gkp.ekekrkfkhkskakc.mkokc"
        sb = StringBuilder(s)
        keyV = sb.reverse().toString().replace("k", "")
    }

    /**
     * Returns true at the first character other than '0' in any segment, and letters count too:
     * "00-01" and "a" give true, "0-00" gives false. Null, empty, or only zeros and dashes give
     * false.
     */
    fun hasNonZeroSegment(input: String?): Boolean {
        if (input == null) {
            return false
        }

        if (input.isEmpty()) {
            return false
        }

        // 按照 "-" 分割字符串
        var segments: Array<String?> = input.split("-".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
        var i = 0
        val n = segments.size
        while (i < n) {
            // 检查每一段是否只包含 '0'
            var j = 0
            // Segments from split are never null; the !! is there only because the array is typed
            // Array<String?>.
            val n1 = segments[i]!!.length
            while (j < n1) {
                val c = segments[i]!![j]
                if (c != '0') {
                    return true
                }
                j++
            }
            i++
        }
        return false
    }
}
