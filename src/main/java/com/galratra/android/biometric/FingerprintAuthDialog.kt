/*
 * Shows a fingerprint prompt dialog that reports status by swapping its icon, status text, colours
 * and buttons; it calls no biometric API itself. onCreate binds every view field, so showError,
 * showFailure, showSecondaryButton and showNewFingerprintEnrolled work only after the dialog has
 * been created. An error reverts to the touch-sensor prompt 1600 ms later through a posted
 * runnable, and dialogMode decides whether the secondary button cancels or dismisses.
 */
package com.galratra.android.biometric

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.galratra.android.ColorResourceIds
import com.galratra.android.LayoutIds
import com.galratra.android.LocalizationKeys
import com.galratra.android.ViewIds
import com.galratra.android.ViewResourceIds
import app.localization.LocalizationManager
import logging.Logger2

class FingerprintAuthDialog(context: Context, private var showDisableButton: Boolean, private val localizationManager: LocalizationManager) :
    Dialog(context, android.R.style.Theme_Material_Light_Dialog) {

    /**
     * FINGERPRINT is the starting mode; showNewFingerprintEnrolled switches to
     * NEW_FINGERPRINT_ENROLLED.
     */
    enum class FingerprintDialogMode {
        FINGERPRINT,
        NEW_FINGERPRINT_ENROLLED
    }

    companion object

    /**
     * One shared instance, so removeCallbacks can cancel a pending reset before a new one is
     * posted or a success is shown.
     */
    private val clearErrorRunnable = Runnable { resetErrorState() }
    private lateinit var mCancelButton: Button
    private lateinit var mSecondDialogButton: Button
    private lateinit var mDisableButton: Button

    private lateinit var mIcon: ImageView
    private lateinit var mDescription: TextView
    private lateinit var mErrorTextView: TextView

    private var dialogMode = FingerprintDialogMode.FINGERPRINT

    // Restores the touch sensor prompt after an error
    private fun resetErrorState() {
        mErrorTextView.setTextColor(
            mErrorTextView.resources.getColor(
                ColorResourceIds.hintText,
                null
            )
        )
        mErrorTextView.text = localizationManager.getResourceString("AND_touchSensor", LocalizationKeys.touchSensor)
        mIcon.setImageResource(ViewResourceIds.icFingerprint)
    }

    private fun onCancelClicked(v: View) {
        // cancel() runs any cancel listener before dismissing, so callers can tell a user cancel
        // from a plain dismiss.
        cancel()
    }

    private fun onSecondaryClicked(v: View) {
        // After a new enrollment the secondary button only dismisses and skips the cancel
        // listener; in the normal mode it cancels like the cancel button.
        if (dialogMode == FingerprintDialogMode.NEW_FINGERPRINT_ENROLLED) {
            dismiss()
        } else {
            cancel()
        }
    }

    private fun onDisableClicked(v: View) {
        // Only logs; the button triggers no other action.
        Logger2.debug("FingerprintAuthDialogFragment", "Disable selected on fingerprint entry dialog")
    }

    /**
     * Shows the error and reveals the secondary button
     */
    fun showSecondaryButton(error: CharSequence) {
        showError(error)
        // Reveals the secondary button and hides the disable button, unless the secondary button
        // is already shown; isShown is also false while the window is not visible.
        if (!mSecondDialogButton.isShown) {
            mSecondDialogButton.visibility = View.VISIBLE
            mDisableButton.visibility = View.GONE
        }
    }

    fun showFailure(message: String) {
        val helpText = message
        // Any pending reset is cancelled so the message stays. Both buttons are disabled, and the
        // success icon and colour are used.
        mErrorTextView.removeCallbacks(clearErrorRunnable)
        mCancelButton.isEnabled = false
        mSecondDialogButton.isEnabled = false
        mIcon.setImageResource(ViewResourceIds.icFingerprintSuccess)
        mErrorTextView.setTextColor(
            mErrorTextView.resources.getColor(ColorResourceIds.successText, null)
        )
        mErrorTextView.text = helpText
    }

    fun showError(error: CharSequence) {
        mIcon.setImageResource(ViewResourceIds.icFingerprintError)
        mErrorTextView.text = error
        mErrorTextView.setTextColor(
            mErrorTextView.resources.getColor(ColorResourceIds.errorText, null)
        )
        // A repeated error restarts the timer. Example: errors at 0 and 1000 ms reset the prompt
        // at 2600 ms, not at 1600.
        mErrorTextView.removeCallbacks(clearErrorRunnable)
        mErrorTextView.postDelayed(clearErrorRunnable, 1600)
    }

    fun showNewFingerprintEnrolled() {
        // The mode change makes the secondary button dismiss. Cancel, icon and status are hidden,
        // leaving the new description and the secondary button.
        dialogMode = FingerprintDialogMode.NEW_FINGERPRINT_ENROLLED
        mDescription.text = localizationManager.getResourceString("AND_newFingerprintEnrolled", LocalizationKeys.newFingerprintEnrolled)
        mCancelButton.visibility = View.GONE
        mSecondDialogButton.visibility = View.VISIBLE
        mIcon.visibility = View.GONE
        mErrorTextView.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.fingerprintDialog)

        val title = localizationManager.getResourceString("AND_fingerprintLogin", LocalizationKeys.fingerprintLogin)
        val descriptionText = localizationManager.getResourceString("AND_fingerprintDialogueDescription", LocalizationKeys.fingerprintDialogueDescription)

        setTitle(title)
        mCancelButton = findViewById(ViewIds.cancelButton)
        mCancelButton.setOnClickListener { onCancelClicked(it) }

        mSecondDialogButton = findViewById(ViewIds.secondDialogButton)
        mSecondDialogButton.visibility = View.GONE
        mSecondDialogButton.setOnClickListener { onSecondaryClicked(it) }
        mDescription = findViewById(ViewIds.fingerprintDescription)
        mIcon = findViewById(ViewIds.fingerprintIcon)
        mErrorTextView = findViewById(ViewIds.fingerprintStatus)

        mDescription.text = descriptionText
        mErrorTextView.text = localizationManager.getResourceString("AND_touchSensor", LocalizationKeys.touchSensor)

        mCancelButton.text = localizationManager.getResourceString("AND_cancel", LocalizationKeys.cancel)
        mSecondDialogButton.text = localizationManager.getResourceString("M03-GLB-30-enterPassword", LocalizationKeys.enterPassword)

        // The enrolled layout is reapplied if the mode was already set when onCreate runs, after
        // the default texts above.
        if (dialogMode == FingerprintDialogMode.NEW_FINGERPRINT_ENROLLED) {
            showNewFingerprintEnrolled()
        }

        mDisableButton = findViewById(ViewIds.disableButton)
        mDisableButton.setOnClickListener { onDisableClicked(it) }

        // Disable appears only when requested and the secondary button is not visible. Example:
        // enrolled mode shows the secondary button, so disable stays hidden.
        if (showDisableButton && mSecondDialogButton.visibility != View.VISIBLE) {
            mDisableButton.visibility = View.VISIBLE
        } else {
            mDisableButton.visibility = View.GONE
        }
    }
}
