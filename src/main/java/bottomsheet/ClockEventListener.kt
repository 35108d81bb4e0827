package bottomsheet

/** Hears what the user does with the clock screen's map sheet. */
interface ClockEventListener {
    fun onMapOpened(userInBoundary: Boolean)

    fun onMapClosed(secondsOpen: Long)

    fun onInsideBoundary(distanceInMeters: Long)

    fun onOutsideBoundary(distanceInMeters: Long)
}
