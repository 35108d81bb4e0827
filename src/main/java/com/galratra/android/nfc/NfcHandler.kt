/*
 * Interface whose default methods run NFC foreground dispatch, tag reading and tag writing for an
 * activity. Implementers hold the state through the getters and setters: the dialog, the pending
 * NDEF message, the last tag and the listener. To write a tag, showNfcDialog enables dispatch,
 * stores a URI message and shows the dialog. handleNfcIntent then stores the discovered tag, and
 * onNfcResume writes the message to it and clears both. For reading, startNfcRead enables
 * dispatch, and the NDEF branch of handleNfcIntent passes the intent data to the listener.
 */
package com.galratra.android.nfc

import android.app.Activity
import android.app.PendingIntent
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.Uri
import android.nfc.NdefMessage
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.Ndef
import android.nfc.tech.NfcA
import androidx.appcompat.app.AlertDialog
import logging.AppLogger
import java.io.IOException

interface NfcHandler {
    fun setNfcListener(nfcReadListener: NfcListener?)
    fun getDialog(): NfcDialog?
    fun getNfcTag(): Tag?
    fun getNdefMessage(): NdefMessage?
    fun setNdefMessage(ndefMessage: NdefMessage?)
    fun setNfcTag(tag: Tag?)
    fun setDialog(nfcDialog: NfcDialog?)
    fun getNfcListener():NfcListener?

    companion object NfcIntentHelper {
        // A missing adapter counts as disabled, and a missing preference counts as false, so only
        // an explicit true turns NFC off here.
        fun isNfcEnabled(activity: Activity, sharedPreferences: SharedPreferences): Boolean {
            val adapter = NfcAdapter.getDefaultAdapter(activity)
            val isNfcEnabledBool = (adapter?.isEnabled ?: false) &&
                    !sharedPreferences.getBoolean("disableOnlineTimeTransferNFC", false)
            return isNfcEnabledBool
        }


        // Returns the same intent for the three discovery actions and null for anything else,
        // including a null intent or a null action.
        fun filterNfcIntent(intent: Intent?): Intent? {
            if (intent?.action != null &&
                (intent.action == NfcAdapter.ACTION_TAG_DISCOVERED ||
                        intent.action == NfcAdapter.ACTION_NDEF_DISCOVERED ||
                        intent.action == NfcAdapter.ACTION_TECH_DISCOVERED)) {
                AppLogger.debug(NFCLOGTAG, "isNfcIntent() - Yes")
                return intent
            } else {
                AppLogger.debug(NFCLOGTAG, "isNfcIntent() - Nope")
                return null
            }
        }

        private const val NFCLOGTAG = "NfcActions"
    }


    fun showNfcMessage(activity: Activity, displayText: String) {
        // Each call creates and stores a new dialog, which later dismissAfterDelay calls reach
        // through getDialog.
        setDialog(NfcDialog(activity, displayText))
        // The Cancel button only turns off foreground dispatch; AlertDialog closes the dialog
        // itself after a button click.
        getDialog()?.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", null,
                DialogInterface.OnClickListener { _, _ ->
                    NfcAdapter.getDefaultAdapter(activity).disableForegroundDispatch(activity)
                })
        getDialog()?.show()
    }

    fun showNfcDialog(activity: Activity, content: String, displayText: String) {
        val nfcAdapter = NfcAdapter.getDefaultAdapter(activity)
        // With no adapter, nothing happens: no message is stored and no dialog is shown.
        if (nfcAdapter != null) {
            // javaClass is the implementing class, so the intent starts that activity, and
            // SINGLE_TOP delivers the tag to the running instance. FLAG_MUTABLE lets the system
            // add the tag extras.
            val pendingIntent = PendingIntent.getActivity(activity, 0, Intent(activity,
                    javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
            // This filter and the NfcA tech list limit which tags foreground dispatch sends here
            // while writing.
            val filter = IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED)
            filter.addCategory(Intent.CATEGORY_DEFAULT)
            nfcAdapter.enableForegroundDispatch(activity, pendingIntent, arrayOf<IntentFilter?>(filter),
                    arrayOf<Array<String>>(arrayOf<String>(NfcA::class.java.name)))

            val uri = Uri.parse(content)
            // The message is only stored here. It is written in onNfcResume once a tag has been
            // set.
            setNdefMessage(NdefHelper.createNdefMessage(uri))
            showNfcMessage(activity, displayText)
        }
    }

    fun startNfcRead(activity: Activity, displayText:String?) {
        AppLogger.debug(NFCLOGTAG, "nfcReadStart()")

        // When NFC is off, this returns early: no dispatch is enabled, no dialog is shown and the
        // listener is not told.
        if (!NdefHelper.isNfcEnabled(activity)) {
            return
        }

        val NfcAdapter = NfcAdapter.getDefaultAdapter(activity)
        if (NfcAdapter != null) {
            val pendingIntent = PendingIntent.getActivity(activity, 0, Intent(activity,
                    javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
            // Null filters and null tech lists make every discovered tag come to this activity
            // while it is in front.
            NfcAdapter.enableForegroundDispatch(activity, pendingIntent, null, null)
            // startNfcReadDefault passes null, which enables dispatch without showing a dialog.
            displayText?.let { showNfcMessage(activity, it) }
        }
    }

    fun startNfcReadDefault(activity: Activity) {
        startNfcRead(activity, null)
    }

    fun handleNfcIntent(intent: Intent): Boolean {
        when (intent.action) {
            NfcAdapter.ACTION_TAG_DISCOVERED -> {
                // The !! throws if the intent has no tag extra.
                val tag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)!!
                setNfcTag(tag)
            }
            NfcAdapter.ACTION_TECH_DISCOVERED ->{
                val tag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)!!
                setNfcTag(tag)
            }
            // This branch stores no tag, so onNfcResume writes nothing after it. It only passes
            // the intent's data URI, which may be null, to the listener and starts the dialog's
            // closing animation.
            NfcAdapter.ACTION_NDEF_DISCOVERED -> {
                getNfcListener()?.onNdefDiscovered(intent.data)
                val nfcDialog: NfcDialog? = getDialog()
                nfcDialog?.dismissAfterDelay()
            }
            else -> return false
        }
        return true
    }

    fun onNfcPause(activity: Activity) {
        AppLogger.debug(NFCLOGTAG, "onNfcPause()")
        val adapter = NfcAdapter.getDefaultAdapter(activity)
        adapter?.disableForegroundDispatch(activity)
    }

    fun onNfcResume() {
        AppLogger.debug(NFCLOGTAG, "onNfcResume()")

        val tag = getNfcTag()

        // A write needs both a tag and a message. Both are cleared at the end either way, so a tag
        // seen with no pending message is dropped.
        if (tag != null && getNdefMessage() != null) {
            val ndef: Ndef? = Ndef.get(tag)
            try {
                // Throwing here sends a tag without NDEF support into the catch, which reports the
                // failure to the listener.
                if (ndef == null) throw IOException("Tag does not support NDEF")
                ndef.connect()
                if (!ndef.isWritable) {
                    AppLogger.debug(NFCLOGTAG, "Tag is not writable")
                    getNfcListener()?.onWriteResult(false, "Tag is not writable")
                    // The return still runs the finally block, but it skips the clearing at the
                    // end, so the tag and message stay set for the next onNfcResume.
                    return
                }

                ndef.writeNdefMessage(getNdefMessage())
                ndef.close()

                val nfcDialog: NfcDialog? = getDialog()
                nfcDialog?.dismissAfterDelay()
                getNfcListener()?.onWriteResult(true, "")
                AppLogger.debug(NFCLOGTAG, "NfcWrite success")
            } catch (e: IOException) {
                AppLogger.error(NFCLOGTAG, "Exception writing NFC Tag", e)
                // The listener gets a fixed text, and the exception itself is only logged.
                getNfcListener()?.onWriteResult(false, "IOException writing to tag")
            } finally {
                try {
                    ndef?.close()
                } catch (e: IOException) {
                    AppLogger.error(NFCLOGTAG, "Exception closing NFC Tag", e)
                }
            }
        }

        setNfcTag(null)
        setNdefMessage(null)
    }
}
