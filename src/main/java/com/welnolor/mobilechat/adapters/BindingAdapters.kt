/*
 * Data-binding adapters that XML layouts call by attribute name: one decodes a contact image or
 * builds an initials avatar, and the others set visibility, a red asterisk on required labels, and
 * a link movement method. Only the image adapter does asynchronous work. It runs in the view's
 * lifecycle scope, so the work is tied to the view's owner.
 */
package com.welnolor.mobilechat.adapters

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.welnolor.mobilechat.utils.ChatLog
import com.welnolor.mobilechat.utils.buildDefaultAvatar
import com.welnolor.mobilechat.utils.getRoundedCroppedBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object BindingAdapters {
    private const val TAG = "BindingAdapters"

    @JvmStatic
    @BindingAdapter("setUserInitials", "setImageBitmap",requireAll = false)
    fun setContactImageBitmap(view: ImageView, userInitials: String, imageData: String?) {
        // If the view has no lifecycle owner yet, the safe-call chain launches nothing and the
        // image stays as it was.
        view.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            try {

                // Decoding and cropping run on the IO dispatcher, and the result is applied to the
                // view after returning to the lifecycle scope's dispatcher.
                val imageBitmap = withContext(Dispatchers.IO) {
                    if (imageData.isNullOrBlank()) {
                        buildDefaultAvatar(view.context, userInitials)
                    } else {
                        val imageBytes: ByteArray = Base64.decode(imageData, 0)
                        val image: Bitmap = BitmapFactory.decodeByteArray(
                            imageBytes,
                            0,
                            imageBytes.size
                        ) ?: throw IllegalArgumentException("image data is not a bitmap")
                        getRoundedCroppedBitmap(image)
                    }
                }
                view.setImageBitmap(imageBitmap)
            } catch (argumentException: IllegalArgumentException) {
                // The view keeps its previous image. Exceptions of any other type are not caught
                // here.
                ChatLog.e(TAG, "error setting bitmap: ${argumentException.message}")
            }
        }
    }

    @JvmStatic
    @BindingAdapter("isVisible")
    fun setIsVisible(view: View, isVisible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden view takes no layout space.
        view.visibility = if (isVisible) View.VISIBLE else View.GONE
    }


    /**
     * Sets the label with "*" if required is true
     */
    @JvmStatic
    @BindingAdapter("labelText", "isLabelRequired")
    fun setLabelWithCondition(textView: TextView, label: String? , isRequired: Boolean) {
        // Append the required indicator (*) if "required" is true
        var displayText = label ?: ""
        if (isRequired) {
            displayText += "*"
        }

        val spannableString = SpannableString(displayText)
        if (isRequired) {
            // For example, the label "Name" marked required becomes "Name*" with length 5, so the
            // span covers index 4 to 5 and colours only the asterisk. A null label gives "*" with
            // a span from 0 to 1.
            val requiredStart = spannableString.length - 1
            val requiredEnd = spannableString.length
            val redColor = Color.RED
            spannableString.setSpan(ForegroundColorSpan(redColor), requiredStart, requiredEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        textView.text = spannableString
    }

    /**
     * Sets the link movement method for providing clickable links in text view
     */
    @JvmStatic
    @BindingAdapter("linkUrlMethod")
    fun setLinkMovementMethod(view: TextView, linkMovementMethod: LinkMovementMethod?) {
        // A null value leaves the text view's current movement method in place.
        if (linkMovementMethod != null) {
            view.movementMethod = linkMovementMethod
        }
    }
}
