package com.galratra.android.ocr

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The OCR overlay: the crop rectangle is the hole it clears (76dp in at left and top, 80dp at right and bottom). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OverlayWithHoleImageViewTest {

    @Test
    fun theCropRectangleIsTheHolesEdges() {
        val overlay = OverlayWithHoleImageView(RuntimeEnvironment.getApplication())
        overlay.layout(0, 0, 1080, 1920)
        overlay.draw(Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)))

        assertEquals(RectF(76f, 76f, 1000f, 1840f), overlay.getCropRect())
    }

    /** Drawn by its parent, as a window draws it, the overlay strokes its red outline and clears the hole inside it. */
    @Test
    fun theOverlayDrawnInItsParentShowsItsOutlineAndHole() {
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        parent.addView(OverlayWithHoleImageView(RuntimeEnvironment.getApplication()))
        parent.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        parent.layout(0, 0, 1080, 1920)
        val canvas = Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888))
        parent.draw(canvas)

        assertEquals(1, shadowOf(canvas).pathPaintHistoryCount)
        assertEquals(Color.RED, shadowOf(canvas).getDrawnPathPaint(0).color)
        assertEquals(RectF(76f, 76f, 1000f, 1840f), shadowOf(canvas).lastDrawnRoundRect.rect)
    }
}
