/*
 * Draws an outlined rounded rectangle inset from the view's edges, clears its interior, and
 * reports the same rectangle in screen coordinates for cropping. Each onDraw recomputes the bounds
 * from the current size and density and stores them in holeRect, which getCropRect reads. Until
 * the first draw, getCropRect returns an empty rectangle.
 */
package com.galratra.android.ocr

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.ViewGroup

class OverlayWithHoleImageView : ViewGroup {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    // A ViewGroup skips onDraw by default; the overlay draws without a background.
    init {
        setWillNotDraw(false)
    }

    internal var path = Path()
    private val clearPaint = Paint()
    internal var stroke = Paint()
    private var leftBound = 0f
    private var rightBound = 0f
    private var topBound = 0f
    private var bottomBound = 0f
    private var outlineColor = Color.RED

    private var holeRect = RectF()


    // converts dp to px value based on screen density
    private fun dpToPx(dp: Float, context: Context): Float {
        // Scales by densityDpi over the 160 dpi baseline: at 480 dpi, 80dp gives 240px.
        return dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    override fun shouldDelayChildPressedState(): Boolean {
        return false
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {}
    private var frameRect: RectF? = null

    /**
     * Shifts holeRect by the view's position on screen. With the view at (0, 63), a hole top of
     * 228 becomes 291.
     */
    fun getCropRect(): RectF {
        val location = IntArray(2)
        getLocationOnScreen(location)
        return RectF(
            holeRect.left + location[0],
            holeRect.top + location[1],
            holeRect.right + location[0],
            holeRect.bottom + location[1]
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val height = height
        val width = width
        val isPortrait = width / height < 1

        clearPaint.reset()
        clearPaint.isAntiAlias = true
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        // A hardware layer gives the view its own buffer, so the CLEAR paint below erases only
        // this view's pixels and not what lies beneath it in the window.
        setLayerType(LAYER_TYPE_HARDWARE, null)
        // Left and top sit 76dp in, while right and bottom sit 80dp in. A 1080x1920 view at 3x
        // density gives a hole of (228, 228, 840, 1680).
        rightBound = width - dpToPx(80f, context)
        bottomBound = height - dpToPx(80f, context)

        // Clear the path.
        path.reset()
        stroke.reset()
        stroke.isAntiAlias = true
        stroke.strokeWidth = dpToPx(4f, context)
        stroke.color = outlineColor
        stroke.style = Paint.Style.STROKE


        // Polygon courners
        leftBound = dpToPx(76f, context)
        topBound = dpToPx(76f, context)
        holeRect = RectF(leftBound, topBound, rightBound, bottomBound)

        val rectF = RectF(leftBound, topBound, rightBound, bottomBound)
        path.addRoundRect(
            rectF,
            dpToPx(4f, context),
            dpToPx(4f, context),
            Path.Direction.CW
        )
        frameRect = rectF
        // The stroke is centred on the rectangle's edge, so clearing the same rectangle afterwards
        // erases the stroke's inner half.
        canvas.drawPath(path, stroke)
        canvas.drawRoundRect(
            holeRect,
            dpToPx(4f, context),
            dpToPx(4f, context),
            clearPaint
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    fun setOutlineColor(color: Int) {
        this.outlineColor = color
        invalidate()
        requestLayout()
    }
}
