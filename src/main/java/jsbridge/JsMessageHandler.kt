package jsbridge

/**
 * Handler of one JS event name: handle -> execute -> sendCallback; a handler overrides the step it
 * needs.
 */
interface JsMessageHandler {
    fun handle(name: String, data: String, id: Int) = execute(name, data, id)

    fun execute(name: String, data: String, code: Int) = sendCallback(name, data, code)

    fun sendCallback(name: String, data: String, eventId: Int) {}
}
