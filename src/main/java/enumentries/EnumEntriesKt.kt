/*
 * Provides a factory, exposed to Java as EntryLists.of, that wraps an enum constant array in an
 * entry list.
 */
@file:JvmName("EntryLists")

package enumentries

@JvmName("of")
public fun <E : Enum<E>> enumEntries(entries: Array<E>): EntryList<E> {
   return RegularEnumEntries(entries)
}
