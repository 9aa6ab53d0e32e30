/*
 * Holds one insertion-ordered code-to-name entry: "1006" mapped to ParamKeys.keyB.
 */
package app.mtp

import app.payment.core.ParamKeys
import java.util.LinkedHashMap

object MtpCodes {
    @JvmField
    val CODE_NAMES: MutableMap<String, String> = LinkedHashMap()

    init {
        CODE_NAMES["1006"] = ParamKeys.keyB
    }
}
