// Stand-in for the image cropper library (com.theartofdev.edmodo:android-image-cropper, not served):
// the builder of the crop screen's Intent and the result it hands back. The crop screen itself
// (CropImageActivity) has no cropping UI: it crops the whole image, or its centred square when a
// fixed aspect ratio is asked for, into the output URI.
package com.theartofdev.edmodo.cropper

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

object CropImage {
    internal const val EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE"
    internal const val EXTRA_OUTPUT = "CROP_IMAGE_EXTRA_OUTPUT"
    internal const val EXTRA_FIX_ASPECT_RATIO = "CROP_IMAGE_EXTRA_FIX_ASPECT_RATIO"
    internal const val EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT"

    @JvmStatic
    fun activity(uri: Uri?) = ActivityBuilder(uri)

    /** The result that the crop screen set on its Intent, or null when it set none. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getActivityResult(data: Intent?): ActivityResult? = data?.getParcelableExtra(EXTRA_RESULT)

    class ActivityBuilder(private val source: Uri?) {
        private var output: Uri? = null
        private var fixAspectRatio = false

        /** Where the cropped image goes; null writes a new file in the cache. */
        fun setOutputUri(uri: Uri?) = apply { output = uri }

        fun setFixAspectRatio(fix: Boolean) = apply { fixAspectRatio = fix }

        fun getIntent(context: Context, cls: Class<*>): Intent = Intent(context, cls)
            .putExtra(EXTRA_SOURCE, source)
            .putExtra(EXTRA_OUTPUT, output)
            .putExtra(EXTRA_FIX_ASPECT_RATIO, fixAspectRatio)
    }

    @Parcelize
    class ActivityResult(val uri: Uri?, val error: Exception?) : Parcelable
}
