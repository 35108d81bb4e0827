/*
 * Presents an IntArray as a collection of UInt, with getElement and setElement working on storage
 * in place. contains compares raw ints, so UInt(-1), which prints 4294967295, matches a stored -1.
 */
package app.unsigned

@JvmInline
public value class UIntArray(
  public val storage: @Suppress("ArrayInValueClass") IntArray
) : Collection<UInt> {
  public constructor(size: Int) : this(IntArray(size))

  override val size: Int
    get() = storage.size

  override fun contains(element: UInt): Boolean =
    storage.contains(element.data)

  override fun isEmpty(): Boolean = storage.isEmpty()

  override fun iterator(): Iterator<UInt> = UIntArrayIterator(storage)

  /**
   * The cast lets runtime types be checked: any non-UInt element yields false, and an empty
   * argument yields true.
   */
  override fun containsAll(elements: Collection<UInt>): Boolean =
    (elements as Collection<*>).all { it is UInt && storage.contains(it.data) }

  public fun getElement(index: Int): UInt = UInt(storage[index])

  public fun setElement(index: Int, element: UInt) {
    storage[index] = element.data
  }

  private class UIntArrayIterator(
    private val array: IntArray
  ) : Iterator<UInt> {
    private var index = 0

    override fun hasNext(): Boolean = index < array.size

    override fun next(): UInt {
      // Throws once every element has been read and names the failing index, for example "0" for
      // an empty array.
      if (index >= array.size) throw NoSuchElementException(index.toString())
      return UInt(array[index++])
    }
  }
}
