package com.lanlazo.misnap.workflow.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.annotation.AnimRes
import androidx.annotation.ArrayRes
import com.google.android.material.textview.MaterialTextView
import com.lanlazo.misnap.workflow.R

/**
 * A custom view that displays a countdown timer label.
 */
class CountdownTimerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.countdownTimerViewStyle,
    defStyleRes: Int = R.style.MiSnapTheme_TextAppearance_CountdownTimerView,
) : MaterialTextView(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Labels to display when the timer runs.
     */
    var labels: List<String> = listOf()
        private set

    /**
     * The total amount of time, in milliseconds, to spend displaying all [labels] items.
     * Used to calculate the [delayInterval].
     */
    var duration: Int = resources.getInteger(R.integer.misnapWorkflowCountdownTimerViewDefaultDuration)
        private set

    /**
     * The delay between each [labels] item, in milliseconds.
     */
    var delayInterval: Int = 0
        private set

    private var currentIndex = -1

    private var animation: Animation? = null
    /**
     * Bound to the main looper, so every tick touches the view on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Inside this lambda, this is the view itself.
     */
    private val ticker = Runnable { showCurrentLabel(this) }

    init {
        val array = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.CountdownTimerView,
            defStyleAttr,
            defStyleRes
        )

        try {
            labels = (
                array.getTextArray(R.styleable.CountdownTimerView_countdownTimerViewLabels)
                    ?.map { it.toString() }
                    ?: listOf()
                )
            duration = array.getInt(
                R.styleable.CountdownTimerView_android_duration,
                array.resources.getInteger(R.integer.misnapWorkflowCountdownTimerViewDefaultDuration)
            )
            delayInterval = if (labels.isNotEmpty()) duration / labels.size else 0

            val animationResource =
                array.getResourceId(R.styleable.CountdownTimerView_android_animation, 0)
            // A value of 0 means no android:animation attribute was given.
            if (animationResource != 0) {
                setAnimation(animationResource)
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            array.recycle()
        }
    }

    /**
     * With n labels the index runs from 0 to n. Index n shows no label, and the call after it
     * resets to -1 and stops posting. For example, 3 labels over 3000 ms give 1000 ms ticks:
     * labels appear at 0, 1000 and 2000 ms, and are cleared at 3000 ms.
     */
    private fun advanceLabel() {
        if (currentIndex < labels.size) {
            currentIndex++
            handler.postDelayed(ticker, delayInterval.toLong())
        } else {
            currentIndex = -1
        }
    }

    private fun showCurrentLabel(view: CountdownTimerView) {
        // getOrNull returns null past the last label, which clears the text on the final tick.
        view.text = view.labels.getOrNull(currentIndex)

        // Run the animation if one is set.
        view.animation?.let { animation ->
            if (animation.duration == 0L) {
                // For example, a 1000 ms interval gives 500 ms with REVERSE and 1000 ms otherwise.
                animation.duration = if (animation.repeatMode == Animation.REVERSE) {
                    // If the animation will repeat then don't do a full duration on each frame, instead
                    // sync the end time of the animation with the next delayInterval.
                    view.delayInterval.toLong() / 2
                } else {
                    view.delayInterval.toLong()
                }
            }

            view.startAnimation(animation)
        }

        view.text?.let { view.announceForAccessibility(it) }

        view.advanceLabel()
    }

    /**
     * Sets the animation to use when showing each [labels] item.
     * Add an `android:animation` attribute to the view in your XML, or use this function.
     * This method will only apply if [hasStarted] is false.
     *
     * @param [resId] Resource identifier of the animation.
     */
    fun setAnimation(@AnimRes resId: Int) {
        // Cancel if the timer has started already.
        if (hasStarted) {
            return
        }

        // A resId of 0 clears the animation instead of loading one.
        animation = resId.takeIf { it != 0 }?.let { AnimationUtils.loadAnimation(context, it) }
    }

    override fun setAnimation(animation: Animation?) {
        // The field keeps the animation too, because getAnimation below reads only the field.
        super.setAnimation(animation)
        this.animation = animation
    }

    override fun getAnimation(): Animation? {
        return animation
    }

    /**
     * Sets [labels] to be displayed when the timer runs.
     * Add a `countdownTimerViewLabels` attribute to the view in your XML, or use this function.
     * This method will only apply if [hasStarted] is false.
     *
     * @param [resId] The labels as a string-array resource id.
     */
    fun setLabels(@ArrayRes resId: Int) {
        val resourceLabels = context.resources.getStringArray(resId)
        setLabels(resourceLabels.toList())
    }

    /**
     * Sets [labels] to be displayed when the timer runs.
     * Add a `countdownTimerViewLabels` attribute to the view in your XML, or use this function.
     * This method will only apply if [hasStarted] is false.
     *
     * @param [labels] The labels to set.
     */
    fun setLabels(labels: List<String>) {
        // Cancel if the timer has started already.
        if (hasStarted) {
            return
        }

        this.labels = labels
        // Integer division drops the remainder, so 1000 ms over 3 labels gives 333 ms ticks. With
        // no labels the interval is 0, which avoids dividing by zero.
        delayInterval = if (labels.isNotEmpty()) duration / labels.size else 0
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops pending ticks so that no label update runs after the view leaves the window.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Stops the timer if it's running.
     */
    fun reset() {
        // Cancel if the timer hasn't started.
        if (!hasStarted) {
            return
        }

        // Setting the index back to -1 makes hasStarted false, so start and the setters work
        // again.
        currentIndex = -1
        text = null
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Sets the total amount of time, in milliseconds, to spend displaying all [labels] items.
     * This method will only apply if [hasStarted] is false.
     *
     * @param [timeInMillis] The duration to set.
     */
    fun setDuration(timeInMillis: Int) {
        // Cancel if the timer has started already.
        if (hasStarted) {
            return
        }

        this.duration = timeInMillis
        delayInterval = if (labels.isNotEmpty()) this.duration / labels.size else 0
    }

    /**
     * Starts the timer if it isn't already running.
     */
    fun start() {
        // Cancel if the timer has started already.
        if (hasStarted) {
            return
        }

        currentIndex = 0
        handler.post(ticker)
    }

    /** Whether the timer has [start]ed and is therefore not [reset]. */
    private val hasStarted: Boolean
        get() = currentIndex > -1
}
