/*
 * Presents a ByteArray as a collection of UByte, while getElement and setElement read and write
 * storage in place. Every check compares raw bytes, so UByte(-1) prints 255 and matches a stored
 * -1.
 */
package app.unsigned

@JvmInline
public value class UByteArray(
  public val storage: @Suppress("ArrayInValueClass") ByteArray
) : Collection<UByte> {
  public constructor(size: Int) : this(ByteArray(size))

  override val size: Int
    get() = storage.size

  override fun contains(element: UByte): Boolean =
    storage.contains(element.data)

  override fun isEmpty(): Boolean = storage.isEmpty()

  override fun iterator(): Iterator<UByte> = UByteArrayIterator(storage)

  /**
   * Any element that is not a UByte makes this false, and an empty argument gives true.
   */
  override fun containsAll(elements: Collection<UByte>): Boolean =
    (elements as Collection<*>).all { it is UByte && storage.contains(it.data) }

  public fun getElement(index: Int): UByte = UByte(storage[index])

  public fun setElement(index: Int, element: UByte) {
    storage[index] = element.data
  }

  private class UByteArrayIterator(
    private val array: ByteArray
  ) : Iterator<UByte> {
    private var index = 0

    override fun hasNext(): Boolean = index < array.size

    override fun next(): UByte {
      // Past the end, the exception message is the index, for example "3" for a three-byte array.
      if (index >= array.size) throw NoSuchElementException(index.toString())
      return UByte(array[index++])
    }
  }
}
