package swipe

/** A list row that slides sideways to show its actions: how far, in pixels, it slides. */
interface SwipeableRow {
    fun getRowWidth(): Float
}
