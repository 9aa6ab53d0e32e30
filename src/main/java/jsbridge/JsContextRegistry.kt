/*
 * Process-wide registry that maps string keys to sessions and builds its map on first access.
 */
package jsbridge

object JsContextRegistry {
    private val mapLazy = lazy(MapFactory)
    val map: HashMap<String, JsBridgeSession> by mapLazy
    val instance get() = this

    @JvmName("sessionMap")
    fun getMap() = map
}
