package jsbridge

/**
 * Network settings read by the HTTP clients; the payment PayConfig extends it.
 */
open class NetConfig {
    var isSslSkipped: Boolean = false
}
