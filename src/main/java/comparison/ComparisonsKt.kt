/*
 * Builds comparators from key selectors. compareBy wraps them so that, for two items, each
 * selector is applied in turn and the first nonzero null-first result decides the order.
 */
package comparison

fun <T> compareBy(
    vararg selectors: (T) -> Comparable<*>?
): Comparator<T> {
    // With no selectors, require throws IllegalArgumentException.
    require(selectors.isNotEmpty())
    return Comparator<T> { a, b -> compareBySelectors(selectors,a,b) }
}

private fun <T> compareBySelectors(
    selectors: Array<out (T) -> Comparable<*>?>,
    a: T,
    b: T
): Int {
    return compareWithSelectors(a, b, selectors)
}


// Null sorts before any non-null value.
fun compareNullsFirst(a: Comparable<*>?, b: Comparable<*>?): Int {
    if (a === b)
        return 0
    if (a == null)
        return -1
    if (b == null)
        return 1
    @Suppress("UNCHECKED_CAST")
    return (a as Comparable<Any>).compareTo(b)
}

// The first selector whose values differ decides the order.
private fun <T> compareWithSelectors(
    a: T,
    b: T,
    selectors: Array<out (T) -> Comparable<*>?>
): Int {
    // For example, with selectors age then name, (30, "Bo") against (30, "Al") ties on age, so the
    // names decide and the first item sorts after the second.
    for (fn in selectors) {
        val v1 = fn(a)
        val v2 = fn(b)
        val diff = compareNullsFirst(v1, v2)
        if (diff != 0)
            return diff
    }
    return 0
}

fun <T : Comparable<T>> naturalOrder(): Comparator<T> = NaturalOrderComparator as Comparator<T>
