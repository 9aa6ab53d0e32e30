/*
 * Abstract base that gives each message handler a session it works against, replaceable later.
 */
package jsbridge

abstract class JsBridgeBase(var jsContext: JsBridgeSession) : JsMessageHandler
