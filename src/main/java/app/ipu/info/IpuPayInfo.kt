/*
 * Provides one shared TranErrorInfo object for IPU payments and adds nothing to it.
 */
package app.ipu.info

import app.payment.core.TranErrorInfo

object IpuPayInfo : TranErrorInfo()
