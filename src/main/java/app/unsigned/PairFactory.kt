package app.unsigned

/** Makes an [AnalyticsPair], as `first to second` does. */
object PairFactory {
    fun <A, B> create(first: A, second: B): AnalyticsPair<A, B> = Pair(first, second)
}
