package graphics.pool

import android.graphics.Bitmap

/** A [BitmapReferenceCounter] that does no counting and never pools anything. */
internal object NoOpBitmapPool : BitmapReferenceCounter {

    override fun track(bitmap: Bitmap, pin: Boolean) {}

    /**
     * Always false, so no caller ever treats a bitmap as returned to a pool.
     */
    override fun decrement(bitmap: Bitmap): Boolean = false

    override fun increment(bitmap: Bitmap) {}
}
