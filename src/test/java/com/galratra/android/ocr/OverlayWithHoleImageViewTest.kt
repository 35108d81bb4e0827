package com.galratra.android.ocr

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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
}
