package qrviewmodel

/** Decides whether a scanned text is the code the screen waits for; reset when the scan resumes. */
interface QrTextFilter {
    fun accept(rawText: String): Boolean

    fun reset()
}
