// Stand-in for the image cropper library's crop screen (not served; see CropImage): no cropping
// UI. It writes the whole source image, or its centred square when a fixed aspect ratio is asked
// for, to the output URI and finishes with the result.
package com.theartofdev.edmodo.cropper

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import java.io.File

open class CropImageActivity : AppCompatActivity() {
    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val source = intent.getParcelableExtra<Uri>(CropImage.EXTRA_SOURCE)
        val output = intent.getParcelableExtra<Uri>(CropImage.EXTRA_OUTPUT)
            ?: Uri.fromFile(File.createTempFile("cropped", ".jpg", cacheDir))
        val result = runCatching {
            val bytes = contentResolver.openInputStream(source!!)!!.use { it.readBytes() }
            contentResolver.openOutputStream(output)!!.use { out ->
                if (intent.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false)) {
                    val image = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    val side = minOf(image.width, image.height)
                    Bitmap.createBitmap(image, (image.width - side) / 2, (image.height - side) / 2, side, side)
                        .compress(Bitmap.CompressFormat.JPEG, 90, out)
                } else {
                    out.write(bytes)
                }
            }
            CropImage.ActivityResult(output, null)
        }.getOrElse { CropImage.ActivityResult(null, it.toString()) }
        setResult(if (result.error == null) Activity.RESULT_OK else RESULT_CROP_ERROR, Intent().putExtra(CropImage.EXTRA_RESULT, result))
        finish()
    }

    companion object {
        const val RESULT_CROP_ERROR = 204
    }
}
