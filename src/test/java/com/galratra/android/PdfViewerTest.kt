package com.galratra.android

import android.app.Activity
import android.os.Looper
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.galratra.android.pdfviewer.ui.PdfActivity
import com.galratra.android.pdfviewer.viewmodel.PdfViewModel
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J36: the PDF viewer, opened with a document's URL, shows its title and downloads it from the backend into the cache. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class PdfViewerTest {
    @Test
    fun aPdfOpenedByItsUrlIsDownloaded() {
        val pdf = "%PDF-1.4 pay stub".toByteArray()
        StartApplication.backend.media["/docs/paystub.pdf"] = pdf
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        PdfActivity.startWithUrl(caller, "http://localhost:${StartApplication.backend.port}/docs/paystub.pdf", "Pay stub", null)
        val started = shadowOf(caller).nextStartedActivity
        assertEquals(PdfActivity::class.java.name, started.component!!.className)

        // the app's cache folder, there once the app has cached anything (its configuration at sign-in)
        GalraTraApplication.appComponent().cacheProvider.cacheDirectory.mkdirs()
        val screen = Robolectric.buildActivity(PdfActivity::class.java, started).setup().get()
        assertEquals("Pay stub", screen.findViewById<Toolbar>(ViewIds.pdfToolbar).title)
        val model = ViewModelProvider(screen)[PdfViewModel::class.java]
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (model.pdfFile.value != null || model.error.value != null) break
            Thread.sleep(50)
        }
        // (its pages render on a device only: PdfRenderer has no PDFium under Robolectric)
        assertArrayEquals(pdf, model.pdfFile.value!!.readBytes())
    }
}
