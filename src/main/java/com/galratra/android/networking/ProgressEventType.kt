package com.galratra.android.networking

/** The kind of a progress event sent to the Flutter side; value() is what the event carries. */
enum class ProgressEventType(private val code: String) {
    IN_PROGRESS("inProgress"),
    DONE("done"),
    CANCELLED("cancelled"),
    ERROR("error");

    fun value(): String = code
}
