package app.unsigned

@JvmInline
public value class UByte(public val data: Byte) : Comparable<UByte> {
  // Compares the raw bytes as unsigned values
  override fun compareTo(other: UByte): Int =
    (data.toInt() and 0xFF).compareTo(other.data.toInt() and 0xFF)

  /**
   * Masking with 0xFF gives 0..255, so a byte of -1 prints "255".
   */
  override fun toString(): String = (data.toInt() and 0xFF).toString()

  public companion object
}
