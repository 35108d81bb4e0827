/*
 * Exposes a static, Java-callable helper that places a Bitmap into an ImageView.
 */
package com.galratra.android.selrator.viewmodel

import android.graphics.Bitmap
import android.widget.ImageView

object ImageViewBindings {
  @JvmStatic
  fun bindBitmap(iv: ImageView, bitmap: Bitmap) {
    iv.setImageBitmap(bitmap)
  }
}
