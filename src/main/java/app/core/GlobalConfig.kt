/*
 * Holds one process-wide, mutable version code string, null until assigned.
 */
package app.core

class GlobalConfig {
    companion object {
        @JvmField
        var versionCode: String? = null
    }
}
