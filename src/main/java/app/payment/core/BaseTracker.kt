package app.payment.core

/** Base of the event trackers. */
open class BaseTracker
