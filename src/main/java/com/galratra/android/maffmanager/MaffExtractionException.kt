package com.galratra.android.maffmanager

/**
 * Thrown when unable to extract the MAFF properly.
 */
class MaffExtractionException : Exception {
    /**
     * Carries the underlying exception as the cause, keeping its stack trace.
     */
    constructor(e: Exception) : super(e)

    constructor() : super()
}
