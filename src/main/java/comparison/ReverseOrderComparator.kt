/*
 * Singleton comparator that swaps its arguments to b.compareTo(a). reversed hands back the natural
 * singleton.
 */
package comparison

internal object ReverseOrderComparator : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>) = compareReverse(a, b)
    fun compareReverse(a: Comparable<Any>, b: Comparable<Any>) = b.compareTo(a)
    override fun reversed(): Comparator<Comparable<Any>> = NaturalOrderComparator
}
