package com.galratra.android

import android.app.Activity
import android.os.Looper
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import app.injection.AppInjector
import com.galratra.android.pdfviewer.ui.PdfActivity
import com.galratra.android.pdfviewer.viewmodel.PdfViewModel
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J36: the PDF viewer, opened with a document's URL after a sign-in, shows its title and downloads it from the backend into the cache, which the sign-out clears. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class PdfViewerTest {
    @Test
    fun aPdfOpenedByItsUrlAfterASignInIsDownloaded() {
        signInOnThePage("ana", "REALM")
        val pdf = "%PDF-1.4 pay stub".toByteArray()
        StartApplication.backend.media["/docs/paystub.pdf"] = pdf
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        PdfActivity.startWithUrl(caller, "http://localhost:${StartApplication.backend.port}/docs/paystub.pdf", "Pay stub", null)
        val started = shadowOf(caller).nextStartedActivity
        assertEquals(PdfActivity::class.java.name, started.component!!.className)

        val screen = Robolectric.buildActivity(PdfActivity::class.java, started).setup().get()
        assertEquals("Pay stub", screen.findViewById<Toolbar>(ViewIds.pdfToolbar).title)
        // The print item reads as print, beside the open item's "open in".
        assertEquals(screen.getString(R.string.print), shadowOf(screen).optionsMenu.findItem(ViewIds.menu_print).title.toString())
        val model = ViewModelProvider(screen)[PdfViewModel::class.java]
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (model.pdfFile.value != null || model.error.value != null) break
            Thread.sleep(50)
        }
        // (its pages render on a device only: PdfRenderer has no PDFium under Robolectric)
        // the download goes into a folder that the app makes itself (else "Document Unavailable")
        assertArrayEquals("${model.error.value}", pdf, model.pdfFile.value?.readBytes())

        // The sign-out leaves no PDF of the session for the next user.
        val component = AppInjector.getAppComponent(screen.application)
        component.sessionManager.logout(component.retryPolicy, false)
        Start.waitFor { !model.pdfFile.value!!.exists() }
        assertFalse(model.pdfFile.value!!.exists())
    }
}
