/*
 * Hands out reusable Bitmaps of one fixed size and config from a ring of count*2+1 slots. Each
 * slot is created on its first get and erased to transparent on every get, and clear recycles and
 * empties all of them.
 */
package app.deeplink

import android.graphics.Bitmap
import android.graphics.Color

/**
 * Maintains a collection of Bitmaps of particular dimensions, such that they can
 * be used circumferentially with a small window.
 */
internal class BitmapPool(count: Int, private val width: Int, private val height: Int, private val config: Bitmap.Config) {

    private val size: Int = sizeFor(count)

    private var bitmaps: Array<Bitmap?> = arrayOfNulls(size)

    private fun createAt(index: Int) {
        val bitmap = Bitmap.createBitmap(width, height, config)
        bitmaps[index] = bitmap
    }

    /**
     * With count 2 the ring size is 5, so get(7) and get(2) share slot 2.
     */
    private fun indexFor(idx: Int) = idx % size

    private fun sizeFor(count: Int) = count * 2 + 1

    operator fun get(index: Int): Bitmap? {
        val idx = indexFor(index)
        if (null == bitmaps[idx]) {
            createAt(idx)
        }

        bitmaps[idx]?.eraseColor(Color.TRANSPARENT)
        return bitmaps[idx]
    }

    fun count(): Int {
        var c = 0
        for (i in 0 until size) {
            if (null != bitmaps[i]) c++
        }

        return c
    }

    fun clear() {
        for (i in 0 until size) {
            bitmaps[i]?.recycle()
            bitmaps[i] = null
        }
    }
}
