/*
 * Draws a circular arc with a stroke paint and a filled disc inside it, styled from XML
 * attributes. The init block reads the stroke width, colors and angles from the styled attributes,
 * configures both paints and then recycles the attribute array. onDraw builds the arc bounds once
 * from the view width and draws the arc first, then the disc on top of it.
 */
package com.galratra.android.selrator.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.galratra.android.ColorResourceIds
import com.galratra.android.StyleableResources

class PunchCircle(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private val strokePaint: Paint
    private val fillPaint: Paint

    private var arcBounds: RectF? = null

    var startAngle = 90.0f
    var sweepAngle = 0.0f
    private var strokeWidth: Float = 0f

    /**
     * Setting the color also updates the stroke paint, so later draws use the new value.
     */
    var color: Int = 0
        set(color) {
            field = color
            strokePaint.color = color
        }

    /**
     * Read only in init to set the fill paint; assigning it later leaves fillPaint unchanged.
     */
    var background_color: Int = 0

    init {
        strokePaint = Paint()
        fillPaint = Paint()

        val attributes = context.obtainStyledAttributes(attrs, StyleableResources.punchCircle)

        strokeWidth = attributes.getFloat(StyleableResources.punchCircleStrokeWidth, 14f)
        attributes.getInt(StyleableResources.punchCircleMaxValue, 0x1CC)
        color = attributes.getColor(
            StyleableResources.punchCircleColor,
            context.resources.getColor(ColorResourceIds.defaultPunchCircleColor))
        startAngle = attributes.getFloat(StyleableResources.punchCircleStartAngle, startAngle)
        sweepAngle = attributes.getFloat(StyleableResources.punchCircleSweepAngle, sweepAngle)
        background_color = attributes.getColor(StyleableResources.punchCircleBackgroundColor, Color.WHITE)

        strokePaint.isAntiAlias = true
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = strokeWidth
        strokePaint.color = color

        fillPaint.style = Paint.Style.FILL
        fillPaint.color = background_color

        attributes.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Only the width is used, so the bounds are always square even when the height differs.
        val base = width
        // For example, a width of 200 and a stroke of 14 give bounds from 14 to 186.
        val space = base - strokeWidth

        // The bounds are cached after the first draw, so a later size change keeps the first
        // width.
        if (arcBounds == null) {
            arcBounds = RectF(strokeWidth, strokeWidth, space, space)
        }

        arcBounds?.let { arc ->
            canvas.drawArc(arc, startAngle, sweepAngle, false, strokePaint)
            // The radius is right/2 minus 18; with right at 186 that is 75, centred at 100.
            canvas.drawCircle(arc.centerX(), arc.centerY(), arc.right / 2 - 5 * 3.6f, fillPaint)
        }
    }
}
