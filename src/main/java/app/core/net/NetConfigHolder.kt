/*
 * Holds the NetConfig, which must be assigned before any read.
 */
package app.core.net

import jsbridge.NetConfig

object NetConfigHolder {
    lateinit var netConfig: NetConfig
}
