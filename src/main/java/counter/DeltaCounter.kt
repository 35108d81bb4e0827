/*
 * Mutable Int counter. add applies any signed delta and wraps silently on overflow.
 */
package counter

data class DeltaCounter(var count: Int = 0) {
    fun add(i: Int) {
        count += i
    }
}
