/*
 * Shows a failure dialog or turns an existing progress dialog into a success view, clearing
 * dialogs through FloatingListenerButton. a() clears the current dialog, then shows a layout built
 * by sdk.pendo.io.h8.a_2. b() reads FloatingListenerButton's progress dialog and posts the layout
 * swap to runOnUiThread, or only clears the dialog when c_2.h().g() is null. The success view
 * closes either on a tap or after the delay in field a, and both paths clear the dialog fragment
 * again.
 */
package sdk.pendo.io.z8

import android.os.Handler
import android.view.View
import android.widget.ImageView
import sdk.pendo.io.R
import sdk.pendo.io.h8.b_2
import sdk.pendo.io.n8.c_2
import sdk.pendo.io.views.listener.FloatingListenerButton

class a_2 {

    /**
     * Tag string passed to show() together with the failure dialog.
     */
    private val b = "error"

    private val a: Int = 5000 // 5 sec dialog timeout

    fun a() {

        // Clears the current dialog before the failure one is shown.
        FloatingListenerButton.clearDialogFragment()

        val dialog = sdk.pendo.io.h8.a_2.a(
            R.layout.pnd_capture_fail,
            R.id.imageViewFail
        )

        dialog.show(c_2.h()?.g()?.fragmentManager, b)
    }

    /**
     * Acts only when the given object and its inner dialog are both non-null and the inner dialog
     * is already showing; the content is then replaced in place.
     */
    private fun a(dialog: b_2?) {

        dialog?.let { progressDialog ->

            progressDialog.dialog?.let { progressDialogInternal ->

                if (progressDialogInternal.isShowing) {
                    progressDialogInternal.setContentView(R.layout.pnd_capture_successful)

                    // Handler() binds to the current thread's looper, which is the UI thread
                    // because b() posts this method there; the delayed c() still runs even if a
                    // tap has already cleared the dialog.
                    Handler().postDelayed({
                        c()
                    }, a.toLong())

                    // findViewById searches the new success layout, so this must come after
                    // setContentView.
                    val view = progressDialogInternal.findViewById<ImageView>(R.id.imageViewSuccess)

                    // The click listener goes on the image's parent view
                    val parentView = view.parent.let {
                        // Throws ClassCastException if the image's parent is not a View.
                        it as View
                    }

                    parentView.setOnClickListener {
                        a(it)
                    }

                    progressDialogInternal.show()
                }

            }
        }

    }

    /**
     * The tapped view is ignored; any tap just clears the dialog fragment.
     */
    private fun a(view: View) {
        FloatingListenerButton.clearDialogFragment()
    }

    private fun c() {
        FloatingListenerButton.clearDialogFragment()
    }

    /**
     * The progress dialog is fetched before switching to the UI thread, where a(dialog) touches
     * its views.
     */
    fun b() {

        val activity = c_2.h().g()

        if (activity != null) {

            val dialog = FloatingListenerButton.getProgressDialog()
            activity.runOnUiThread {
                a(dialog)
            }

        } else {
            FloatingListenerButton.clearDialogFragment()
        }
    }

}
