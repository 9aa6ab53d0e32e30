package jsbridge

/**
 * Handler of one JS event name: handle -> execute -> sendCallback; a handler overrides the step it
 * needs.
 */
interface JsMessageHandler {
    fun handle(name: String, data: String, eventId: Int) = execute(name, data, eventId)

    fun execute(name: String, data: String, eventId: Int) = sendCallback(name, data, eventId)

    /**
     * The default end of the chain does nothing, so an event no handler overrides gets no reply.
     */
    fun sendCallback(name: String, data: String, eventId: Int) {}
}
