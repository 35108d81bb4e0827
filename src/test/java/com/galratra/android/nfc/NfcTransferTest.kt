/*
 * Tests NfcHandler's behaviour in an activity that only stores the handler's listener, dialog, tag
 * and message. host() turns on the NFC feature and an enabled shadow adapter around building the
 * activity, and remembers the activity so its dialog can be dismissed after the test. The read
 * test starts a read and handles a filtered NDEF-discovered intent. It checks that the listener
 * gets the URI and that the dialog closes within 5 s. The write test checks that the dialog
 * prepares a one-record message holding the URI, and that a VIEW intent is filtered out.
 */
package com.galratra.android.nfc

import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.nfc.NdefMessage
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** NFC tags: a clock-transfer URI is read from a tag, and one is made ready to write, the way the clock screens do it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NfcTransferTest {
    /** A screen that hosts NFC as MainActivity and SelraTorActivity do: it holds the handler's state. */
    class Host : AppCompatActivity(), NfcHandler {
        /**
         * These fields are the only state the handler keeps; it reads and writes them through the
         * overrides below.
         */
        private var listener: NfcListener? = null
        private var dialog: NfcDialog? = null
        private var tag: Tag? = null
        private var message: NdefMessage? = null
        override fun setNfcListener(nfcReadListener: NfcListener?) { listener = nfcReadListener }
        override fun getDialog() = dialog
        override fun getNfcTag() = tag
        override fun getNdefMessage() = message
        override fun setNdefMessage(ndefMessage: NdefMessage?) { message = ndefMessage }
        override fun setNfcTag(tag: Tag?) { this.tag = tag }
        override fun setDialog(nfcDialog: NfcDialog?) { dialog = nfcDialog }
        override fun getNfcListener() = listener
    }

    /**
     * The same URI is read from a tag in one test and prepared for writing in the other.
     */
    private val transfer = Uri.parse("adpapp:/clock/transfer?deviceId=D1&token=T9")

    private var shown: Host? = null

    /** The dialog's window is closed before the next test, as leaving the screen does. */
    @After
    fun closeDialog() {
        shown?.getDialog()?.dismiss()
        // Runs the dismissal posted to the main looper before the next test starts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun host(): Host {
        // The feature is set before the activity is built so that getDefaultAdapter below has an
        // adapter to return.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        shadowOf(NfcAdapter.getDefaultAdapter(host)).setEnabled(true)
        shown = host
        return host
    }

    @Test
    fun aTagsTransferUriReachesTheListener() {
        val host = host()
        val read = ArrayList<Uri?>()
        host.setNfcListener(object : NfcListener {
            override fun onNdefDiscovered(uri: Uri?) { read.add(uri) }
            // Write results do not matter to the read test.
            override fun onWriteResult(success: Boolean, error: String) = Unit
        })
        host.startNfcRead(host, "Hold the phone to the tag")
        assertTrue(host.getDialog()!!.isShowing)
        // For an NDEF-discovered intent, filterNfcIntent gives back a non-null intent here; the !!
        // fails the test otherwise.
        val intent = NfcHandler.filterNfcIntent(Intent(NfcAdapter.ACTION_NDEF_DISCOVERED, transfer))!!
        assertTrue(host.handleNfcIntent(intent))
        assertEquals(listOf(transfer), read)
        // The dialog closes after main-looper work, so the loop idles and sleeps until it is
        // hidden or 5 s have passed.
        val deadline = System.currentTimeMillis() + 5_000
        while (host.getDialog()!!.isShowing && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertFalse(host.getDialog()!!.isShowing)
    }

    @Test
    fun theTransferUriIsReadyToWriteToATag() {
        val host = host()
        host.showNfcDialog(host, transfer.toString(), "Hold the phone to a blank tag")
        // The prepared message must hold exactly one record, and that record must turn back into
        // the transfer URI.
        assertEquals(transfer, host.getNdefMessage()!!.records.single().toUri())
        // A VIEW intent carrying the same URI is not treated as an NFC discovery.
        assertEquals(null, NfcHandler.filterNfcIntent(Intent(Intent.ACTION_VIEW, transfer)))
    }
}
