package app.unsigned

/** Two values taken together (first, second). */
typealias AnalyticsPair<A, B> = Pair<A, B>
