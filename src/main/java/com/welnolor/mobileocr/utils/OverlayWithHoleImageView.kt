package com.welnolor.mobileocr.utils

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

/**
 * Draws a rounded outline and then clears the same rounded rectangle, so the view shows a
 * transparent hole with a coloured border. The hole is inset 76dp from the left and top and 80dp
 * from the right and bottom.
 */
class OverlayWithHoleImageView : ViewGroup {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    // A ViewGroup skips onDraw by default; the overlay draws without a background.
    init {
        setWillNotDraw(false)
    }

    private var holeRect: RectF? = null // Store the hole rectangle

    // Path and paint for drawing the overlay outline
    internal var path = Path()
    internal var stroke = Paint()
    private var l: Float = 0f
    private var t: Float = 0f
    private var r: Float = 0f
    private var b: Float = 0f

    private fun dpToPx(dp: Float, context: Context): Float {
        val displayMetrics = context.resources.displayMetrics
        // Scales by densityDpi / 160. For example, at 480 dpi, 80dp becomes 240px and 4dp becomes
        // 12px.
        return dp * (displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    private var clearPaint: Paint = Paint()
    private var cropRect: RectF = RectF()
    /**
     * Outline color, by default is RED
     */
    private var outlineColor = Color.RED

    /**
     * Returns Crop Rect
     */
    fun getCropRect(): RectF {
        val locationOnScreen = IntArray(2)
        getLocationOnScreen(locationOnScreen)

        // Adds the view's position on screen to the hole's edges, so callers get screen
        // coordinates rather than view-local ones.
        return RectF(
            cropRect.left + locationOnScreen[0], // left
            cropRect.top + locationOnScreen[1], // top
            cropRect.right + locationOnScreen[0], // right
            cropRect.bottom + locationOnScreen[1] // bottom
        )
    }

    override fun shouldDelayChildPressedState(): Boolean {
        return false
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Child views are not used in this custom ViewGroup, so we do nothing here.
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val height = this.height
        val width = this.width
        val heroImageAspectRatio = width / height
        val context = this.context

        clearPaint.reset()
        clearPaint.isAntiAlias = true
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

        // PorterDuff CLEAR needs an offscreen layer. Without one, the cleared pixels can show as
        // black instead of what lies beneath.
        this.setLayerType(LAYER_TYPE_HARDWARE, null)

        // Set padding values in dp
        val paddingHorizontalDp = 80f
        val paddingVerticalDp = 80f

        // Calculate padding in pixels based on display metrics
        val paddingX = dpToPx(paddingHorizontalDp, context)
        val paddingY = dpToPx(paddingVerticalDp, context)

        // Example: a 1080x1920 view at 420 dpi gives 80dp = 210px and 76dp = 199.5px. That yields
        // a hole of (199.5, 199.5, 870, 1710).
        r = width - paddingX
        b = height - paddingY

        path.reset()

        stroke.reset()
        stroke.isAntiAlias = true
        stroke.strokeWidth = dpToPx(4f, context) // 4dp in pixels
        stroke.color = outlineColor
        stroke.style = Paint.Style.STROKE

        // 76dp offset for the left and top of the hole
        l = dpToPx(76f, context)
        t = dpToPx(76f, context)

        cropRect = RectF(
            l,
            t,
            r,
            b
        )

        // Create a rectangle for the hole
        val roundedRect = RectF(l, t, r, b)
        // The outline is drawn before the same shape is cleared. The stroke is centred on the
        // path, so only the outer half of the 4dp stroke stays visible.
        path.addRoundRect(roundedRect, dpToPx(4f, context), dpToPx(4f, context), Path.Direction.CW)

        // Store the hole rectangle for clearing
        holeRect = roundedRect

        // Draw the path outline
        canvas.drawPath(path, stroke)

        // Clear the hole
        canvas.drawRoundRect(cropRect, dpToPx(4f, context), dpToPx(4f, context), clearPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Use the given measure specs directly as the measured size
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Sets the outline color and redraws the view.
     *
     * @param color The new outline color.
     */
    public fun setOutlineColor(color: Int) {
        outlineColor = color
        // Redraw the overlay to reflect the new color
        invalidate()
        requestLayout()
    }
}
