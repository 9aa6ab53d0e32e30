/*
 * Subclass of TranErrorInfo that adds no members of its own.
 */
package app.web.session

import app.payment.core.TranErrorInfo

class WebSession : TranErrorInfo() {
    companion object {

    }
}
