/*
 * Pages a PDF in a ViewPager, giving each page its own zoomable image view filled with a rendered
 * bitmap. Bitmaps come from a fixed-size pool whose dimensions are taken once, at construction,
 * from the first page times the scale. So every page renders into a bitmap of page 0's scaled
 * size. Pages are opened, rendered and closed one at a time through the shared renderer. Once
 * release has run, the renderer is closed, so no further pages can be rendered.
 */
package app.pdf

import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.databinding.ImageBinding
import app.deeplink.BitmapPool
import app.logging.Logger
import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler

class PdfPagerAdapter(private val mPdfRenderer: PdfRenderer, private val scale: Float, private val poolSize: Int) :
    PagerAdapter() {
    /**
     * Must stay declared before bitmapPool: its initializer sets these, and a later initializer
     * would reset them to 0.
     */
    private var scaledWidth: Int = 0
    private var scaledHeight: Int = 0
    private var currentView: View? = null
    private val bitmapPool = createBitmapPool()

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    override fun getCount() = mPdfRenderer.pageCount

    /**
     * instantiateItem returns the root view itself as the page key, so identity comparison
     * suffices.
     */
    override fun isViewFromObject(view: View, `object`: Any) = view == `object` as View

    override fun instantiateItem(container: ViewGroup, position: Int): View {
        // Passing true attaches the inflated view to the container, which ViewPager requires
        // before the key is returned.
        val imageBinding = ImageBinding.inflate(LayoutInflater.from(container.context), container, true)
        imageBinding.icon.setOnTouchListener(ImageMatrixTouchHandler(container.context))

        if (count < position) {
            return imageBinding.root
        }

        // Up to two attempts; the pool is cleared after running out of memory
        val bitmap = run {
            var bitmap: Bitmap? = null
            var i = 1
            while (bitmap == null && i <= 2) {
                try {
                    // On a second OutOfMemoryError, bitmap stays null, rendering is skipped and
                    // the view shows no image.
                    bitmap = bitmapPool[position]
                } catch (e: OutOfMemoryError) {
                    val re = RuntimeException(
                        "Out of memory error creating PDF bitmap, try: ${i + 1}, item count in pool: ${
                            bitmapPool.count()
                        }",
                        e
                    )

                    Logger.logException("PdfPagerAdapter", re)

                    // Dropping pooled bitmaps frees memory so the next attempt can allocate.
                    bitmapPool.clear()
                }
                i++
            }

            bitmap
        }

        if (bitmap != null) {
            val page = openPage(position)
            // With null clip and transform, the page is scaled to fill the whole bitmap, e.g. a
            // 612x792 page at scale 2 fills 1224x1584.
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            // The renderer allows one open page at a time, so it is closed before any other page
            // opens.
            page.close()
        }

        imageBinding.icon.setImageBitmap(bitmap)

        return imageBinding.root
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        currentView = `object` as View
    }

    private fun createBitmapPool(): BitmapPool {
        val page = openPage(0)
        // Sizes come only from page 0.
        scaledWidth = (page.width * scale).toInt()
        scaledHeight = (page.height * scale).toInt()
        page.close()
        return BitmapPool(poolSize, scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888)
    }

    fun release() {
        bitmapPool.clear()
        mPdfRenderer.close()
    }

    private fun openPage(index: Int): PdfRenderer.Page = mPdfRenderer.openPage(index)

    companion object {
        const val POOL_SIZE = 8
    }
}
