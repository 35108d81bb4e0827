/*
 * Hosts the navigation graph for the offline punch screens and serves as their NfcHandler.
 * onCreate reads from preferences whether NFC is turned off, sets up the toolbar with an up
 * button, and applies an incoming "Deeplink" extra as the graph's start argument. It also
 * registers a listener that logs NFC write results. The NfcHandler accessors only store and return
 * private fields. Reading starts in onResume and is paused in onPause, and only while NFC is
 * enabled. onNewIntent routes NDEF transfer or punch URLs to the deeplink destination. Back and up
 * both pass through onBackPressed, which records that the clock shown at launch has been seen.
 */
package com.galratra.android.selrator.ui

import analytics.AnalyticsTracker
import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.nfc.NdefMessage
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import com.galratra.android.ColorIds
import com.galratra.android.LayoutIds
import com.galratra.android.StyleIds
import com.galratra.android.ViewIds
import com.galratra.android.nfc.NfcDialog
import com.galratra.android.nfc.NfcHandler
import com.galratra.android.nfc.NfcListener
import com.galratra.android.selrator.ClockTransferUrlHelper
import com.galratra.android.ui.BaseActivity
import logging.Logger2
import app.ocr.StringIds

/**
 * SelraTorActivity is the activity used to steer between the offline punch screens.
 */

class SelraTorActivity : BaseActivity(), NfcHandler {

    /**
     * Set only in onRequestPermissionsResult, when the launch intent carries
     * "clockRequestedFromAppLaunch" and at least one permission was granted. It is consumed and
     * reset on the next back press.
     */
    private var clockRequestedFromAppLaunch: Boolean = false

    override fun onBackPressed() {
        if (clockRequestedFromAppLaunch) {
            // Mark the clock-from-launch as shown
            mSharedPreferencesManager.storeBoolean("clockShownOnAppLaunch", true)
            clockRequestedFromAppLaunch = false
        }
        super.onBackPressed()
    }

    // #######################################################################################################
    // ################                                                                           ############
    // ################                             LIFECYCLE                                     ############
    // ################                                                                           ############
    // #######################################################################################################

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // NFC is on unless the preference is stored as true, because a missing value falls back to
        // false.
        nfcEnabled = !mSharedPreferencesManager.getBoolean("disableOfflineTimeTransferNFC", false)
        setContentView(LayoutIds.selraTorActivity)
        // LOCKED keeps whatever orientation the screen has when the activity starts.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        val mToolbar = findViewById<Toolbar>(ViewIds.toolbar)

        mToolbar?.let {
            it.title = title
            setSupportActionBar(it)
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // handleDeeplink runs only when the extra exists and is non-null.
        if (intent.hasExtra("Deeplink")) {
            val deeplink = intent.getStringExtra("Deeplink")
            deeplink?.let {
                handleDeeplink(it)
            }
        }

        setNfcListener(object : NfcListener {
            override fun onNdefDiscovered(uri: Uri?) {
                // no-op
            }

            override fun onWriteResult(success: Boolean, error: String) {
                // The third argument is always true for writes made from this activity.
                AnalyticsTracker(analyticsMngr).logNfcResult(success, error, true)
            }
        })
    }
    /**
     * This accessor and the ones below only read or write the private fields declared at the end
     * of the class.
     */
    override fun getNdefMessage(): NdefMessage? {
        return ndefMessage
    }

    override fun getNfcListener(): NfcListener? {
        return mNfcListener
    }
    override fun setNfcListener(listener: NfcListener?) {
        this.mNfcListener = listener
    }

    override fun setNdefMessage(message: NdefMessage?) {
        this.ndefMessage = message
    }

    override fun setNfcTag(tag: Tag?) {
        this.tag = tag
    }

    // #######################################################################################################
    // ################                                                                           ############
    // ################                              HANDLERS                                     ############
    // ################                                                                           ############
    // #######################################################################################################
    fun handleDeeplink(deeplink: String) {
        val args = Bundle()
        // Both branches use the same string when the argument is the intent's own extra. A
        // different string that is not a transfer or punch URL is replaced by the intent's extra.
        if (ClockTransferUrlHelper.isTransferOrPunchUrl(deeplink)) {
            args.putString("Deeplink", deeplink)
        } else {
            args.putString("Deeplink", intent.getStringExtra("Deeplink"))
        }
        val navHostFragment: NavHostFragment? = supportFragmentManager.findFragmentById(ViewIds.navHost) as? NavHostFragment

        navHostFragment?.let {
            val navController = it.navController
            // setGraph replaces the current graph and starts again at its start destination, which
            // receives args.
            navController?.setGraph(StyleIds.selraTorGraph, args)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // The block runs only for intents that filterNfcIntent does not map to null. The
        // navigation below reads the original intent's action and data and does not check
        // nfcEnabled.
        NfcHandler.filterNfcIntent(intent)?.let { nfcIntent ->
            if (nfcEnabled == true) {
                handleNfcIntent(nfcIntent)
            }

            if (NfcAdapter.ACTION_NDEF_DISCOVERED == intent.action) {
                val data = intent.data
                if (ClockTransferUrlHelper.isTransferOrPunchUrl(data.toString())) {
                    // The controller is looked up only when it is first used, at navigate below.
                    val navController by lazy {
                        findNavController(
                            ViewIds.navHost
                        )
                    }
                    val args = Bundle()
                    args.putString("Deeplink", data.toString())

                    navController.navigate(ViewIds.deeplinkDestination, args)
                    val analyticsTracker = AnalyticsTracker(analyticsMngr)
                    // Logs a Time-category event with the value 0 after the navigation.
                    analyticsTracker.logEvent(AnalyticsTracker.Events.Category.Time, 0L, true)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The flag is a nullable Boolean compared with true, so null counts as disabled. onCreate
        // sets it before any pause or resume.
        if (nfcEnabled == true) {
            onNfcPause(this)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (intent.hasExtra("clockRequestedFromAppLaunch")) {
            // A single granted entry among all the results is enough to set the flag.
            if (grantResults.contains(PackageManager.PERMISSION_GRANTED)) {
                clockRequestedFromAppLaunch = true
            }
        }
        // The dialog appears when CAMERA was requested and no result equals 0
        // (PERMISSION_GRANTED). For example, permissions [CAMERA] with results [-1] shows it, but
        // if any other permission in the same request was granted, it does not.
        if (permissions.contains(Manifest.permission.CAMERA) && !grantResults.contains(0)) {
            val title = localizationManager.getLocalizedString("AND_cameraNotAvailableTitle", StringIds.cameraNotAvailableTitle)
            val and_cameraAccessDisabled = localizationManager.getLocalizedString("AND_cameraAccessDisabled", StringIds.cameraAccessDisabled)

            AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(and_cameraAccessDisabled)
                .setPositiveButton(localizationManager.getLocalizedString("AND_ok", ColorIds.ok)) { dialog, _ -> dialog.dismiss()
                    // go back inside the NavHostFragment
                    findNavController(ViewIds.navHost).navigateUp()
                }
                .show()
        }
    }

    override fun onResume() {
        Logger2.debug("SelraTorActivity", "onResume()")

        super.onResume()

        // Reading starts after super.onResume and only while NFC is enabled.
        if (nfcEnabled == true) {
            onNfcResume()
            Logger2.debug("SelraTorActivity", "calling nfcReadStart()")
            startNfcReadDefault(this)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up goes through onBackPressed so the launch flag is handled the same way as a back
        // press.
        onBackPressed()
        return true
    }

    companion object

    private var mNfcListener: NfcListener? = null
    private var ndefMessage: NdefMessage? = null
    private var tag: Tag? = null
    override fun getDialog(): NfcDialog? {
        return nfcReaderState
    }

    override fun setDialog(dialog: NfcDialog?) {
        this.nfcReaderState = dialog
    }

    override fun getNfcTag(): Tag? {
        return tag
    }

    private var nfcReaderState: NfcDialog? = null
    /**
     * Stays null until onCreate reads the preference.
     */
    private var nfcEnabled: Boolean? = null

}
