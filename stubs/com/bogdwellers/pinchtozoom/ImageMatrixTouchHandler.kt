// Stand-in for the pinch-to-zoom library's ImageView touch handler (not served), which the PDF
// pager sets on each page's image: a pinch scales the touched image (between 1x and 4x) about the
// pinch's focus.
package com.bogdwellers.pinchtozoom

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ImageView

class ImageMatrixTouchHandler(context: Context) : View.OnTouchListener {
    private var target: ImageView? = null
    private var scale = 1f
    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val image = target ?: return false
            val factor = (scale * detector.scaleFactor).coerceIn(1f, 4f) / scale
            scale *= factor
            image.scaleType = ImageView.ScaleType.MATRIX
            image.imageMatrix = Matrix(image.imageMatrix).apply { postScale(factor, factor, detector.focusX, detector.focusY) }
            return true
        }
    })

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        target = view as? ImageView
        return detector.onTouchEvent(event) && detector.isInProgress
    }
}
