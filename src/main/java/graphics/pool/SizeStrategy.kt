package graphics.pool

import android.graphics.Bitmap
import coil.util.a_2
import coil.util.n_2
import collection.LinkedMultimap
import java.util.TreeMap

internal class SizeStrategy : BitmapPool {

    private val entries = LinkedMultimap<Int, Bitmap>()

    // Int - Bitmap size in bytes
    // Int - The number of Bitmaps with the given size
    private val sizes = TreeMap<Int, Int>()

    override fun put(bitmap: Bitmap) {
        val size = a_2.a(bitmap)
        entries.put(size, bitmap)

        // Counts must stay in step with entries; decrementSize fails on a size that has no count.
        val current = sizes[size]
        sizes[size] = if (current == null) 1 else current + 1
    }

    override fun get(width: Int, height: Int, config: Bitmap.Config): Bitmap? {
        val requestedSize = n_2.a.a(width, height, config)
        // Note: this is safe because Kotlin doesn't allow implicitly unboxing nullables.
        val size = sizes.ceilingKey(requestedSize)?.takeIf { it <= 4 * requestedSize } ?: requestedSize
        val bitmap = entries.removeLast(size)
        if (bitmap != null) {
            decrementSize(size)
            // A larger pooled bitmap is reused for the smaller requested dimensions.
            bitmap.reconfigure(width, height, config)
        }
        return bitmap
    }

    override fun removeLast(): Bitmap? {
        val removed = entries.removeLast()
        if (removed != null) {
            decrementSize(removed.allocationByteCount)
        }
        return removed
    }

    override fun toString(): String {
        return "SizeStrategy: entries=$entries, sizes=$sizes"
    }

    /** Decrement the size in the sizes collection by 1. */
    private fun decrementSize(size: Int) {
        val current = sizes.getValue(size)
        if (current == 1) {
            sizes.remove(size)
        } else {
            sizes[size] = current - 1
        }
    }

    companion object
}
