/*
 * Non-cancelable alert dialog that shows a message and a looping animation while the app waits for
 * an NFC tag, then switches to a second animation and closes itself. onCreate inflates the layout,
 * fills textView and imageView, and starts the loop. dismissAfterDelay uses imageView, so it must
 * only run after onCreate, or the lateinit access throws. It dismisses the dialog two seconds
 * later from a coroutine on the default dispatcher.
 */
package com.galratra.android.nfc

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.galratra.android.LayoutIds
import com.galratra.android.ViewIds
import com.galratra.android.ViewResourceIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The NfcDialog is shown while the app waits for an NFC tag.
 */
class NfcDialog (context: Context,  private val displayMessage: String ) : AlertDialog(context) {



    lateinit var textView: TextView
    lateinit var imageView: ImageView

    /**
     * With a SupervisorJob, a failure in one launched coroutine does not cancel the scope for
     * later dismissAfterDelay calls.
     */
    private val coroutineJob = SupervisorJob()
    private val coroutineScope = CoroutineScope(Dispatchers.Default + coroutineJob)

    override fun onCreate(savedInstanceState: Bundle?) {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(LayoutIds.nfcDialog, null)

        textView = view.findViewById(ViewIds.nfcText)
        textView.text = displayMessage

        imageView = view.findViewById(ViewIds.nfcImage)
        val smartPhoneAnimatedVector = AnimatedVectorDrawableCompat.create(context,
                ViewResourceIds.viewIdAlt2)
        // create returns null if the drawable can't be loaded, and in that case no image is set
        // and nothing is animated.
        if (smartPhoneAnimatedVector != null) {
            imageView.setImageDrawable(smartPhoneAnimatedVector)
            smartPhoneAnimatedVector.registerAnimationCallback(object: Animatable2Compat.AnimationCallback() {
                override fun onAnimationEnd(drawable: Drawable?) {
                    // Each time the animation ends, a restart is queued on the view, so it loops
                    // while this callback stays registered.
                    imageView.post { -> smartPhoneAnimatedVector.start() }
                }
            })
            smartPhoneAnimatedVector.start()
        }

        // The view is set before super.onCreate, which builds the dialog's content.
        setView(view)

        setCancelable(false)
        super.onCreate(savedInstanceState)
    }
    /**
     * Shows a finishing animation, then dismisses the dialog after two seconds.
     */
    fun dismissAfterDelay() {
        val checkAnimDrawable = AnimatedVectorDrawableCompat.create(context,
               ViewResourceIds.viewIdAlt3)
        // If the drawable can't be created, the current image stays, but the dialog is still
        // dismissed below.
        if (checkAnimDrawable != null) {
            imageView.setImageDrawable(checkAnimDrawable)
            checkAnimDrawable.start()
        }

        coroutineScope.launch {
            delay(2000)
            dismiss()
        }
    }
}
