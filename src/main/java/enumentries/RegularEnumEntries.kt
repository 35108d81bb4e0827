/*
 * Backs an entry list with an enum array and uses each constant's ordinal as its index, so lookups
 * need no scan. Membership and index queries pass only when the array slot at the element's
 * ordinal holds that same instance. An array that is not in ordinal order therefore reports -1 for
 * misplaced constants. When the list is serialized, writeReplace swaps in EnumEntriesSerialized.
 */
package enumentries

import java.io.Serializable

internal class RegularEnumEntries<E : Enum<E>>(private val entries: Array<E>) : AbstractList<E>(), EntryList<E>, Serializable {
   private fun writeReplace(): Any {
      return EnumEntriesSerialized(this.entries)
   }

   public override operator fun contains(element: E): Boolean {
      return this.containsEntry(element)
   }

   public override val size: Int
      get() = this.entries.size

   public fun containsEntry(element: E): Boolean {
      // An ordinal past the array's end yields null from getOrNull, so the identity test returns
      // false instead of throwing.
      return this.entries.getOrNull(element.ordinal) === element
   }

   public override operator fun get(index: Int): E {
      if (index !in this.entries.indices) throw IndexOutOfBoundsException("index: $index, size: ${this.entries.size}")
      return this.entries[index]
   }

   public override fun indexOf(element: E): Int {
      return this.indexOfEntry(element)
   }

   public fun indexOfEntry(element: E): Int {
      val ordinal: Int = element.ordinal
      return if (this.entries.getOrNull(ordinal) === element) ordinal else -1
   }

   public override fun lastIndexOf(element: E): Int {
      return this.lastIndexOfEntry(element)
   }

   // Entries are unique, so the last index is the same as the first.
   public fun lastIndexOfEntry(element: E): Int {
      return this.indexOf(element)
   }
}
