/*
 * Holds static view animations in a companion object. The two fades load an animation resource,
 * then post a task to the activity's UI thread that starts the animation and sets the view's final
 * visibility straight away. The slide instead uses a property animator and hides the view only
 * when that animator ends.
 */
package app.deeplink

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.galratra.android.R

abstract class AnimationHelper {
    companion object FadeAnimations {

        private fun startAndShow(view: View, animation: Animation?) {
            view.startAnimation(animation)
            view.visibility = View.VISIBLE
        }
        private fun startAndHide(view: View, animation: Animation?) {
            view.startAnimation(animation)
            view.visibility = View.GONE
        }
        /**
         * The animation is loaded on the calling thread, and only the start and the visibility
         * change go to the UI thread. This fade uses the app's own fade_in resource, while fadeOut
         * uses the platform's built-in fade_out.
         */
        fun fadeIn(view: View, ctx: Activity) {
            val animation = AnimationUtils.loadAnimation(ctx, R.anim.fade_in)
            ctx.runOnUiThread { startAndShow(view, animation) }
        }
        fun fadeOut(view: View, ctx: Activity) {
            val animation = AnimationUtils.loadAnimation(ctx, android.R.anim.fade_out)
            ctx.runOnUiThread { startAndHide(view, animation) }
        }

        // Slides the view up by its own height, then hides it.
        fun slideUpAndHide(view: View, duration: Long = 1000L) {
            // The height is read once, at call time. A view not yet laid out reports 0, so it
            // would not move, but it would still become GONE once the duration ends. Unlike the
            // fades, this runs on the caller's thread.
            val viewHeight = view.height
            ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, -viewHeight.toFloat()).apply {
                this.duration = duration
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        view.visibility = View.GONE
                    }
                })
                start()
            }
        }
    }
}
