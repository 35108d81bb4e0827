/*
 * Sealed read-only list type that the enum entry lists in this package implement.
 */
package enumentries

public sealed interface EntryList<E> : List<E>
