package app.unsigned

@JvmInline
public value class UInt(public val data: Int) : Comparable<UInt> {
  // Compares the raw values as unsigned integers
  override fun compareTo(other: UInt): Int = Integer.compareUnsigned(data, other.data)

  /**
   * Widening to Long and masking gives 0..4294967295, so -1 prints "4294967295".
   */
  override fun toString(): String = (data.toLong() and 0xFFFFFFFFL).toString()

  public companion object
}
