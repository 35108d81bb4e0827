package com.galratra.android.maffmanager

/**
 * An exception thrown when the MAFF cannot be loaded. The root cause can be available in the cause.
 */
class MaffLoadException : Exception {
    constructor(errMsg: String?, cause: Throwable?): super(errMsg, cause)
    /**
     * Message stays null; the cause holds the root failure.
     */
    constructor(cause: Throwable): this(null, cause)
    constructor(): this(null, null)
}
