/*
 * Shows a placeholder, a result, an error or nothing in an ImageView, and keeps an animated
 * drawable running only while a lifecycle owner is started. Each image callback goes through
 * setDrawable, which stops the outgoing animation before swapping drawables. The lifecycle's
 * onStart and onStop flip isStarted and re-apply it to the current drawable.
 */
package image.target

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.pipeline.ImageLoadListener

/** A [Target] that displays its images using an [ImageView]. */
open class ImageViewTarget(
    override val view: ImageView
) : ImageTarget, ImageLoadListener, DefaultLifecycleObserver {

    /**
     * This stays false until the lifecycle's onStart, so a drawable set before then stays stopped.
     */
    private var isStarted = false

    override fun onStart(placeholder: Drawable?) = setDrawable(placeholder)

    override fun onSuccess(result: Drawable) = setDrawable(result)

    override fun onError(error: Drawable?) = setDrawable(error)

    override fun onClear() = setDrawable(null)

    /**
     * Two targets are equal when they wrap the same view, which matches hashCode.
     */
    override fun equals(other: Any?) = this === other || (other is ImageViewTarget && view == other.view)

    override fun hashCode() = view.hashCode()

    override fun toString() = "ImageViewTarget(view=$view)"

    override fun onStart(owner: LifecycleOwner) {
        isStarted = true
        updateAnimation()
    }

    override fun onStop(owner: LifecycleOwner) {
        isStarted = false
        updateAnimation()
    }

    protected open fun updateAnimation() {
        val drawable = view.drawable
        if (drawable is Animatable) {
            if (isStarted) {
                drawable.start()
            } else {
                drawable.stop()
            }
        }
    }

    protected open fun setDrawable(drawable: Drawable?) {
        val previous = view.drawable

        (previous as? Animatable)?.stop()

        view.setImageDrawable(drawable)
        updateAnimation()
    }
}
