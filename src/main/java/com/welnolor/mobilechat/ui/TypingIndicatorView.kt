/*
 * Cycles three circles through a bounce and a background flash, driven by one Handler and a shared
 * counter. startAnimating posts the animate runnable once per circle. Each run picks a circle by
 * the counter, bounces it and flashes its background. When that circle's animation ends, it
 * schedules the same circle again while animating is true. stopAnimating drops every pending post,
 * and reset pairs it with startAnimating.
 */
package com.welnolor.mobilechat.ui

import android.content.Context
import android.graphics.drawable.TransitionDrawable
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import com.welnolor.mobilechat.R

class TypingIndicatorView : LinearLayout {
    private lateinit var circles: Array<View>
    private var animationHandler = Handler()

    var animating = false
    /**
     * Shared step counter. The first run of animate picks a circle by i % 3, and every run or
     * repeat adds one.
     */
    var i = 0

    private lateinit var animate: Runnable

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        animate = Runnable {
            val animation = AnimationUtils.loadAnimation(context, R.anim.chat_bubble_bounce)
            // The circle is captured here, so the chain restarted from onAnimationEnd keeps
            // bouncing this same circle whatever i becomes later.
            val circle = circles[i % 3]
            // The delayed block restarts this same Animation object, which still carries the
            // listener, so each circle loops on its own chain.
            val anim = animation
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation) {
                    if (animating) {
                        // Each circle waits 900 ms after its bounce ends before bouncing again.
                        animationHandler.postDelayed({
                            // animate circle
                            circle.startAnimation(anim)

                            // animate background
                            val drawable: TransitionDrawable =
                                circle.background as TransitionDrawable
                            // Every circle background must be a TransitionDrawable or the cast
                            // throws; the flash fades in over 500 ms, then reverses over 500 ms.
                            drawable.startTransition(500)
                            animationHandler.postDelayed({
                                drawable.reverseTransition(500)
                            }, 500)

                            // advance counter, restart the cycle every 15 steps
                            i++
                            if (i % 15 == 0) {
                                // The three chains share the counter, so for example at i = 15 all
                                // pending posts are cleared and three fresh runs are queued at
                                // 600, 900 and 1200 ms.
                                reset()
                            }
                        }, 900)
                    }
                }

                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}
            })
            circle.startAnimation(animation)

            // animate background
            val drawable: TransitionDrawable = circle.background as TransitionDrawable
            drawable.startTransition(500)
            animationHandler.postDelayed({
                drawable.reverseTransition(500)
            }, 500)

            // advance counter
            i++
        }
        LayoutInflater.from(context).inflate(R.layout.typing_indicator, this, true)
        circles = arrayOf<View>(
            findViewById(R.id.circle1),
            findViewById(R.id.circle2),
            findViewById(R.id.circle3)
        )
        startAnimating()
    }

    fun reset() {
        stopAnimating()
        startAnimating()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Clears the posts queued by the constructor before queuing new ones, so attaching does
        // not stack a second set of runs.
        reset()
    }

    fun startAnimating() {
        animating = true

        // Start animating with delay, Once started we continue with the circle1anim completion block
        var delay:Long = 2
        for(i in circles.indices) {
            // delay goes 2, 3, 4, giving runs at 600, 900 and 1200 ms; the loop variable only
            // counts and shadows the field i.
            animationHandler.postDelayed(animate, 300 * delay)
            delay++
        }
    }

    fun stopAnimating() {
        // Removes every pending post, including delayed reverse transitions; animations already
        // running still reach their listener, which checks animating.
        animationHandler.removeCallbacksAndMessages(null)
        animating = false
    }
}
