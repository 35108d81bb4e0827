/*
 * Tests printing through PrintHelper and opening downloaded documents through DocumentSharer, with
 * StartApplication and its backend serving the files. Spooler replaces PrintManager.print and only
 * keeps the adapter it is given. Each print test then acts as the spooler itself, asking that
 * adapter to write all pages into a file. The share tests publish bytes on the backend, may
 * register a PDF viewer with the shadow package manager, and then check either the started view
 * intent or the exception and dialog.
 */
package com.galratra.android

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintManager
import androidx.core.content.FileProvider
import app.deeplink.PrintHelper
import com.galratra.android.documents.DocumentSharer
import com.galratra.android.documents.NoAppAvailableException
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAlertDialog

/** J41: a document is downloaded from the backend and opened in the app that views its type. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class, shadows = [DocumentsTest.Spooler::class])
class DocumentsTest {
    /** The device's print spooler: it takes the document the app hands to the print manager. */
    @Implements(PrintManager::class)
    class Spooler {
        /**
         * Keeps the adapter for the test to drive and returns no PrintJob.
         */
        @Implementation
        fun print(printJobName: String, documentAdapter: PrintDocumentAdapter, attributes: PrintAttributes?): PrintJob? {
            adapter = documentAdapter
            return null
        }

        companion object {
            /**
             * Static, so it outlives the print call; each print overwrites it, and each test reads
             * it right after its own print.
             */
            var adapter: PrintDocumentAdapter? = null
        }
    }

    /** FileProvider keeps each authority's folders for the process; every test has a data folder of its own. */
    @Before
    fun forgetFileProviderFolders() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @Test
    fun aDocumentIsPrintedWhole() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A small file with a PDF header, written under the cache's pdfs folder before printing.
        val pdf = File(activity.cacheDir, "pdfs/statement.pdf").apply { parentFile!!.mkdirs(); writeBytes("%PDF-1.4 statement".toByteArray()) }

        PrintHelper(activity, pdf).print()

        // The test plays the spooler: it opens a write-only descriptor on a new file and has the
        // adapter write every page into it.
        val printed = File(activity.cacheDir, "spooled.pdf")
        ParcelFileDescriptor.open(printed, ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_WRITE_ONLY).use {
            Spooler.adapter!!.onWrite(arrayOf(PageRange.ALL_PAGES), it, CancellationSignal(), object : PrintDocumentAdapter.WriteResultCallback() {})
        }
        // Byte-for-byte equal, so the adapter copied the whole file.
        assertArrayEquals(pdf.readBytes(), printed.readBytes())
    }

    @Test
    fun aDocumentGoneBeforePrintingFailsTheJob() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val pdf = File(activity.cacheDir, "pdfs/statement.pdf").apply { parentFile!!.mkdirs(); writeBytes("%PDF-1.4 statement".toByteArray()) }

        PrintHelper(activity, pdf).print()
        // Removed after print but before onWrite, so the adapter finds nothing to copy.
        pdf.delete()

        // Set only if the adapter reports the write as failed.
        var failed = false
        ParcelFileDescriptor.open(File(activity.cacheDir, "spooled.pdf"), ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_WRITE_ONLY).use {
            Spooler.adapter!!.onWrite(arrayOf(PageRange.ALL_PAGES), it, CancellationSignal(), object : PrintDocumentAdapter.WriteResultCallback() {
                override fun onWriteFailed(error: CharSequence?) { failed = true }
            })
        }
        assertTrue(failed)
    }

    @Test
    fun aDownloadedDocumentOpensInAViewer() {
        val pdf = "%PDF-1.4 w2 2025".toByteArray()
        // The backend serves these bytes at this path on its own port.
        StartApplication.backend.media["/docs/w2-2025.pdf"] = pdf
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val viewer = ComponentName("com.example.viewer", "com.example.viewer.View")
        // Registers an activity that views application/pdf, so the view intent has somewhere to
        // go.
        shadowOf(activity.packageManager).addActivityIfNotPresent(viewer)
        shadowOf(activity.packageManager).addIntentFilterForActivity(viewer,
            IntentFilter(Intent.ACTION_VIEW).apply { addDataType("application/pdf") })
        val app = GalraTraApplication.appComponent()

        // as the injector builds it for the web pages' ActionPlugin and the Flutter manager
        DocumentSharer(activity, app.retryPolicy, app.reportService, app.database)
            .shareDocument("http://localhost:${StartApplication.backend.port}/docs/w2-2025.pdf", hashMapOf())

        // The viewer is opened with a content URI from the app's FileProvider rather than a file
        // path, and reading that URI back gives the downloaded bytes.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("application/pdf", opened.type)
        assertEquals("com.galratra.android.fileprovider", opened.data!!.authority)
        assertArrayEquals(pdf, activity.contentResolver.openInputStream(opened.data!!)!!.use { it.readBytes() })
        // once
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun withoutAViewerTheUserIsToldNoAppOpensIt() {
        // No viewer is registered in this test.
        StartApplication.backend.media["/docs/notes.pdf"] = "%PDF-1.4 notes".toByteArray()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val app = GalraTraApplication.appComponent()

        // shareDocument throws when nothing handles the type, and an alert is showing afterwards.
        assertThrows(NoAppAvailableException::class.java) {
            DocumentSharer(activity, app.retryPolicy, app.reportService, app.database)
                .shareDocument("http://localhost:${StartApplication.backend.port}/docs/notes.pdf", hashMapOf())
        }
        assertTrue(ShadowAlertDialog.getLatestDialog()!!.isShowing)
    }
}
