package app.unsigned

@JvmInline
public value class ULong(
    public val data: Long
) : Comparable<ULong> {
  // Compares the raw values as unsigned longs
  override fun compareTo(other: ULong): Int = java.lang.Long.compareUnsigned(data, other.data)

  /**
   * Formats the raw long with radix 10 through Long.toUnsignedString.
   */
  override fun toString(): String = java.lang.Long.toUnsignedString(data, 10)

  companion object
}
