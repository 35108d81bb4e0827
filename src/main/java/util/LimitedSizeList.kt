package util

/**
 * A list that keeps only its newest maxSize elements: adding past the limit drops the oldest.
 */
class LimitedSizeList<T>(private val maxSize: Int) : ArrayList<T>() {
    override fun add(element: T): Boolean {
        super.add(element)
        while (size > maxSize) {
            removeAt(0)
        }
        return true
    }
}
