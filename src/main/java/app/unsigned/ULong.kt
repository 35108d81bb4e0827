package app.unsigned

@JvmInline
public value class ULong(
    public val data: Long
) : Comparable<ULong> {
  // Compares the raw values as unsigned longs
  override fun compareTo(other: ULong): Int = ulongCompare(data, other.data)

  /**
   * Formats the raw long with radix 10 through ulongToString.
   */
  override fun toString(): String = ulongToString(data, 10)

  companion object
}
