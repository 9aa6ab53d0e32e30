/*
 * Supplies the empty session map that the registry creates lazily on first access.
 */
package jsbridge

object MapFactory: () -> HashMap<String, JsBridgeSession> {
    override fun invoke(): HashMap<String, JsBridgeSession> {
        return hashMapOf()
    }

}
