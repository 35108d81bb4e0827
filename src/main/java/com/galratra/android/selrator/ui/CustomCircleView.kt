/*
 * Draws a filled circle and a stroked border of the same radius, centered in the view. Color,
 * radius and border width come from XML attributes when they are given. Otherwise they come from
 * the default color resources and 50 and 5 pixels. The two Paint objects carry these values into
 * onDraw, and each setter updates both the field and its Paint before redrawing.
 */
package com.galratra.android.selrator.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.galratra.android.ColorResourceIds
import com.galratra.android.StyleableResources

class CustomCircleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var circleColor = ContextCompat.getColor(context, ColorResourceIds.defaultCircle)
    private var circleRadius = 50f
    private var borderColor = ContextCompat.getColor(context, ColorResourceIds.defaultCircleBorder)
    private var borderWidth = 5f
    private val circlePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val borderPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(
                attrs,
                StyleableResources.CustomCircleView,
                0,
                0
            )
            circleColor = a.getColor(
                StyleableResources.circleColor,
                circleColor
            )
            circleRadius =
                a.getDimension(StyleableResources.circleRadius, circleRadius)
            borderColor =
                a.getColor(StyleableResources.borderColor, borderColor)
            borderWidth =
                a.getDimension(StyleableResources.borderWidth, borderWidth)
            // The TypedArray must be recycled once it has been read. Its values have already been
            // copied into the fields above.
            a.recycle()
        }
        circlePaint.color = circleColor
        borderPaint.color = borderColor
        // A STROKE paint draws its width centered on the circle's edge, so half of the border lies
        // outside circleRadius.
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = borderWidth
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val width = width
        val height = height
        // The center ignores padding, so the circle sits in the middle of the full view bounds.
        val cx = width / 2f
        val cy = height / 2f

        // Draw the circle
        canvas.drawCircle(cx, cy, circleRadius, circlePaint)
        // Draw the border
        canvas.drawCircle(cx, cy, circleRadius, borderPaint)
    }

    /**
     * The desired size is the diameter plus padding. For example, radius 50 with 8 px padding on
     * each side wants a width of 108. An AT_MOST limit of 80 caps that to 80, and EXACTLY uses the
     * parent's size as given.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = (2 * circleRadius).toInt() + paddingLeft + paddingRight
        var height = (2 * circleRadius).toInt() + paddingTop + paddingBottom

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        width = when (widthMode) {
            MeasureSpec.EXACTLY -> widthSize
            MeasureSpec.AT_MOST -> width.coerceAtMost(widthSize)
            MeasureSpec.UNSPECIFIED -> width
            else -> width
        }

        height = when (heightMode) {
            MeasureSpec.EXACTLY -> heightSize
            MeasureSpec.AT_MOST -> height.coerceAtMost(heightSize)
            MeasureSpec.UNSPECIFIED -> height
            else -> height
        }

        setMeasuredDimension(width, height)
    }

    fun setBorderColor(color: Int) {
        borderColor = color
        borderPaint.color = color
        invalidate()
    }

    fun setBorderWidth(width: Float) {
        borderWidth = width
        borderPaint.strokeWidth = width
        invalidate()
    }

    fun setCircleColor(color: Int) {
        circleColor = color
        circlePaint.color = color
        invalidate()
    }

    /**
     * The radius changes the desired size, so this setter also requests a new layout. The color
     * and width setters only redraw.
     */
    fun setCircleRadius(radius: Float) {
        circleRadius = radius
        requestLayout()
        invalidate()
    }
}
