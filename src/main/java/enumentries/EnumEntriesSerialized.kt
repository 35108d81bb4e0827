/*
 * Serialized form of an entry list. It stores just the enum class, and readResolve rebuilds the
 * list through enumEntries from that class's constants at read time. The class comes from the
 * array's component type, which works even for an empty array.
 */
package enumentries

import java.io.Serializable

internal class EnumEntriesSerialized<E : Enum<E>>(entries: Array<E>) : Serializable {
   private val enumClass: Class<E>

   private fun readResolve(): Any {
      return enumEntries<E>(this.enumClass.getEnumConstants())
   }

   init {
      this.enumClass = entries.javaClass.getComponentType()!! as Class<E>
   }

   private companion object {
      private const val serialVersionUID: Long = 0L
   }
}
