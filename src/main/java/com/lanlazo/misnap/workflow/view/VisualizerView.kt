/*
 * Draws a filled circle at the centre of the view, with a radius and opacity that follow a level
 * from 0 to 1 passed to setRadius. setRadius turns the level into a pixel radius and an alpha.
 * startAnimation then animates from the previous target to the new one over 100 ms. On each frame,
 * the update listener copies the animated values into fields and invalidates the view, so onDraw
 * paints them. The animatorListener keeps the animating flag, which makes setRadius drop requests
 * while an animation runs unless forceVisualization is set. onLayout records the centre, and reset
 * shrinks the circle to its minimum size.
 */
package com.lanlazo.misnap.workflow.view

import android.animation.Animator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.lanlazo.misnap.workflow.R
import kotlin.math.abs
import kotlin.math.min

class VisualizerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * These are the values onDraw paints. Only the update listener and reset write them.
     */
    private var currentRadiusPx: Float = 0.0f
    private var currentAlpha: Int = 0
    /**
     * These are the end values of the last started animation. The next animation starts from them,
     * not from the radius and alpha currently drawn.
     */
    private var targetRadiusPx: Float = 0.0f
    private var targetAlpha: Int = 0
    private val paint: Paint = Paint()
    private var centerX: Float = 0.0f
    private var centerY: Float = 0.0f
    /**
     * Starts as an empty animator, so cancelAnimation can run safely before any animation has
     * started.
     */
    private var animator: ValueAnimator = ValueAnimator()
    /**
     * Set to true when an animation starts, and back to false when it ends or is cancelled.
     */
    private var animating: Boolean = false
    private val animatorListener = object : Animator.AnimatorListener {
        override fun onAnimationRepeat(p0: Animator) = Unit

        override fun onAnimationEnd(p0: Animator) {
            animating = false
        }

        override fun onAnimationCancel(p0: Animator) {
            animating = false
        }

        override fun onAnimationStart(p0: Animator) {
            animating = true
        }
    }
    private val animatorUpdateListener = ValueAnimator.AnimatorUpdateListener {
        currentRadiusPx = it.getAnimatedValue(Keys.RADIUS) as Float
        currentAlpha = it.getAnimatedValue(Keys.ALPHA) as Int
        invalidate()
    }
    /**
     * The last level setRadius accepted. Each new level is compared against it, and changes
     * smaller than 0.05 are skipped.
     */
    private var normalizedRadius: Float = 0.0f
    /**
     * Exposed to Java as shouldForceVisualization(). When true, setRadius accepts every call, even
     * during an animation.
     */
    @get:JvmName("shouldForceVisualization")
    var forceVisualization: Boolean = resources.getBoolean(
        R.bool.misnapWorkflowVisualizerViewDefaultForceVisualization
    )
        get() = field
        set(value) {
            field = value
        }
    /**
     * The setter copies the colour into the paint and calls postInvalidate, which can also be
     * called from a non-UI thread.
     */
    var circleColor: Int = context.getColor(R.color.colorVisualizerViewCircle)
        get() = field
        set(value) {
            field = value
            paint.color = value
            postInvalidate()
        }

    /**
     * Becomes true after setRadius accepts a level and false after reset.
     */
    internal var active = false
        private set

    init {
        paint.flags = Paint.ANTI_ALIAS_FLAG
        paint.style = Paint.Style.FILL

        val styledAttributes =
            context.theme.obtainStyledAttributes(attrs, R.styleable.VisualizerView, defStyleAttr, defStyleRes)
        try {
            // Values set in XML override the resource defaults. Going through the circleColor
            // setter also updates the paint.
            circleColor = styledAttributes.getColor(
                R.styleable.VisualizerView_visualizerViewCircleColor,
                context.getColor(R.color.colorVisualizerViewCircle)
            )
            forceVisualization = styledAttributes.getBoolean(
                R.styleable.VisualizerView_visualizerViewForceVisualization,
                styledAttributes.resources.getBoolean(
                    R.bool.misnapWorkflowVisualizerViewDefaultForceVisualization
                )
            )
        } finally {
            // Recycling happens in finally, so the TypedArray is returned even if reading an
            // attribute throws.
            styledAttributes.recycle()
        }
    }

    /**
     * Cancel runs before the listeners are removed. That way onAnimationCancel still fires and
     * resets animating to false.
     */
    private fun cancelAnimation() {
        if (animator.isRunning) {
            animator.cancel()
        }
        animator.removeUpdateListener(animatorUpdateListener)
        animator.removeListener(animatorListener)
    }

    private fun startAnimation(targetRadiusPx: Float, targetAlpha: Int) {
        cancelAnimation()

        // The property names let the update listener read both animated values by key, using the
        // same Keys constants.
        val animator = ValueAnimator.ofPropertyValuesHolder(
            PropertyValuesHolder.ofFloat(Keys.RADIUS, this.targetRadiusPx, targetRadiusPx),
            PropertyValuesHolder.ofInt(Keys.ALPHA, this.targetAlpha, targetAlpha)
        )

        animator.duration = animationDuration
        animator.addUpdateListener(animatorUpdateListener)
        animator.addListener(animatorListener)

        animator.start()
        this.animator = animator
        this.targetRadiusPx = targetRadiusPx
        this.targetAlpha = targetAlpha
    }


    @JvmOverloads
    fun setRadius(
        normalizedRadius: Float,
        radiusGain: Float = 2.5f,
        alphaGain: Float = 5f
    ): Boolean {
        // A level outside 0..1, or a negative gain, throws IllegalArgumentException before any
        // state changes.
        require(normalizedRadius <= 1.0f) { "Normalized radius must be below or equal 1.0" }
        require(normalizedRadius >= 0.0f) { "Normalized radius must be above or equal 0.0" }
        require(radiusGain >= 0.0f) { "Radius gain must be above or equal 0.0" }
        require(alphaGain >= 0.0f) { "Alpha gain must be above or equal 0.0" }

        // Skip small changes and changes during a running animation, unless visualization is forced
        if ((abs(this.normalizedRadius - normalizedRadius) < 0.05f || animating) && !forceVisualization) {
            return false
        }
        this.normalizedRadius = normalizedRadius

        // Levels at or below 0.05 map to a fixed 0.05, which keeps a small circle visible. For
        // example, a level of 0.2 with the default gain 2.5 gives 0.5.
        val scaledRadius = when {
            normalizedRadius > 0.05f -> normalizedRadius * radiusGain
            else -> 0.05f
        }
        // The scale is capped at 1, so the circle never exceeds half the shorter side. min(width,
        // height) / 2 is integer division. For example, a 400x301 view gives 150, so a scale of
        // 0.5 gives 75 px. Before layout, width and height are 0, so the radius is 0.
        val radiusPx = min(width, height) / 2 * when {
            (scaledRadius >= 1.0f) -> 1.0f
            else -> scaledRadius
        }
        val alphaGainFloat = normalizedRadius * alphaGain
        // With the default gain of 5: a level of 0.1 or less gives 0x7f; a level of 0.15 gives
        // 0xff * 0.75 = 191; a level of 0.2 or more gives 0xff.
        val alpha = when {
            (alphaGainFloat <= 0.5f) -> 0x7f
            (alphaGainFloat >= 1.0f) -> 0xff
            else -> (0xff * alphaGainFloat).toInt()
        }
        startAnimation(radiusPx, alpha)
        active = true
        return true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops any running animation so it no longer updates or invalidates a detached view.
        cancelAnimation()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Alpha is applied on every draw. This is needed because the circleColor setter replaces
        // the paint colour, including its alpha.
        paint.alpha = currentAlpha
        canvas.apply {
            drawCircle(centerX, centerY, currentRadiusPx, paint)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // The centre is in the view's own coordinates, because the canvas passed to onDraw is
        // translated to the view's origin.
        centerX = (right - left) / 2.0f
        centerY = (bottom - top) / 2.0f
    }

    fun reset() {
        // The drawn circle snaps to nothing, then grows from the previous target to the minimum
        // radius at half opacity. normalizedRadius is cleared so the next setRadius compares
        // against 0.
        currentRadiusPx = 0.0f
        currentAlpha = 0
        val radiusPx = (min(width, height) / 2 * minimumNormalizedRadius)
        startAnimation(radiusPx, 0x7f)
        normalizedRadius = 0.0f
        active = false
    }

    private companion object {
        private object Keys {
            const val RADIUS = "Radius"
            const val ALPHA = "Alpha"
        }

        private const val minimumNormalizedRadius = 0.05f
        /**
         * Animation length in milliseconds.
         */
        private const val animationDuration: Long = 100
    }
}
