package qrviewmodel

/** Hears how a QR scan goes: a code rejected or accepted, and how long the scan was paused. */
interface PositionListener {
    fun onCodeRejected()

    fun onCodeAccepted(resumeDelayMillis: Long)

    fun onPaused(pauseDurationMillis: Long)
}
