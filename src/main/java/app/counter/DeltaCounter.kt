/*
 * Keeps a mutable running Int total; add applies signed deltas, wrapping on overflow.
 */
package app.counter

data class DeltaCounter(
    var count: Int = 0
) {
    fun add(delta: Int) {
        count += delta
    }
}
