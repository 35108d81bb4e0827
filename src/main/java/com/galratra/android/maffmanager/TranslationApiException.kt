package com.galratra.android.maffmanager

/**
 * The TranslationApiException exception is thrown when Translation API call fails.
 */
class TranslationApiException : Exception {
    constructor(errMsg: String?, cause: Throwable?) : super(errMsg, cause)
    /**
     * Message-only form; the cause stays null.
     */
    constructor(errMsg: String) : this(errMsg, null)
    /**
     * Cause-only form; the message stays null.
     */
    constructor(cause: Throwable) : this(null, cause)
    constructor() : this(null, null)
}
