package com.galratra.android

import android.app.Activity
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.injection.AppInjector
import com.galratra.android.pdfviewer.ui.PdfActivity
import com.galratra.android.pdfviewer.viewmodel.PdfViewModel
import di.PdfComponent
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J36: the PDF viewer, opened with a document's URL, downloads it from the backend into the cache. */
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

        // The screen's view model as PdfActivity builds it from its component; the screen's layout
        // binding waits for the app's binding mapper (outside the build).
        val host = Robolectric.buildActivity(FragmentActivity::class.java, started).setup().get()
        // the app's cache folder, there once the app has cached anything (its configuration at sign-in)
        GalraTraApplication.appComponent().cacheProvider.cacheDirectory.mkdirs()
        val factory = PdfComponent.builder().build(AppInjector.fromActivity(host), host).viewModelFactory()
        val model = ViewModelProvider(host, factory)[PdfViewModel::class.java]
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (model.pdfFile.value != null || model.error.value != null) break
            Thread.sleep(50)
        }
        model.error.value?.let { throw it }
        assertEquals("Pay stub", model.toolbarTitle)
        assertArrayEquals(pdf, model.pdfFile.value!!.readBytes())
    }
}
