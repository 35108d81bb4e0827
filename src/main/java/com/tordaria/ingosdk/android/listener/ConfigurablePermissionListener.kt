/*
 * Turns Dexter's single-permission callbacks into dialogs for the user. A grant goes straight to
 * the caller's onGranted lambda. A rationale request shows an explanation dialog whose positive
 * and negative buttons continue or cancel the pending request through the Dexter token. A denial
 * shows the caller's title, message and primary action, plus an app-settings button when the
 * caller enabled it and the denial is permanent. In each dialog the neutral button is rewired
 * after the dialog is shown: from an Activity context it opens the terms screen, and from any
 * other context it closes the dialog.
 */
package com.tordaria.ingosdk.android.listener

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View

import androidx.annotation.StringRes

import com.tordaria.ingosdk.android.R
import com.tordaria.ingosdk.android.manager.InstanceManager
import com.tordaria.ingosdk.android.ui.activity.TermsAndConditionsActivity
import com.tordaria.ingosdk.android.ui.dialog.ShowAlertDialog
import com.karumi.dexter.DexterActivity
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

/**
 * deniedTitle, deniedMessage, primaryButtonTextId and primaryButtonAction are used only by the
 * denial dialog, while context also launches the settings and terms intents.
 */
class ConfigurablePermissionListener(
        private val onGranted: (PermissionGrantedResponse?) -> Unit,
        val context: Context,
        private val deniedTitle: String,
        private val deniedMessage: String,
        @StringRes private val primaryButtonTextId: Int,
        val primaryButtonAction: () -> Unit,
        private val showSettingsButtonIfPermanentlyDisabled: Boolean
) : PermissionListener {

    /**
     * Both location permissions share one explanation text from the build configs, and any other
     * name, including a null request's fallback, yields an empty message.
     */
    private fun getMessageForPermissionRationale(permissionName: String): String {
        return when (permissionName) {
            Manifest.permission.CAMERA -> InstanceManager.getBuildConfigs().permissionExplanationCamera
            Manifest.permission.ACCESS_FINE_LOCATION -> InstanceManager.getBuildConfigs().permissionExplanationLocation
            Manifest.permission.ACCESS_COARSE_LOCATION -> InstanceManager.getBuildConfigs().permissionExplanationLocation
            else -> ""
        }
    }

    /**
     * With an Activity context the terms screen opens and the dialog is not dismissed, so it
     * remains behind that screen; any other context only closes the dialog.
     */
    private fun launchPrivacyPolicyOrDismiss(dialog: AlertDialog) {
        if (context is Activity) {
            showPrivacyPolicyActivity()
        } else {
            dialog.dismiss()
        }
    }

    private fun showPrivacyPolicyActivity() {
        val privacyPolicyIntent = Intent(context, TermsAndConditionsActivity::class.java)
        privacyPolicyIntent.putExtra("com.tordaria.ingosdk.android.extra.show.accept.decline.terms.options", false)
        context.startActivity(privacyPolicyIntent)
    }

    override fun onPermissionDenied(permissionDeniedResponse: PermissionDeniedResponse?) {
        // permission is denied, send an AlertDialog notifying the user about the denial
        // and a second option to view privacy policy
        val dialog: AlertDialog
        // The settings variant needs both the caller's opt-in and a response flagged as
        // permanently denied; the true == comparison treats a null response as not permanent, so
        // it falls through to the plain dialog.
        if (showSettingsButtonIfPermanentlyDisabled && true == permissionDeniedResponse?.isPermanentlyDenied) {
            dialog = ShowAlertDialog.showAlertDialog(
                    context,
                    DexterActivity::class.java,
                    deniedTitle,
                    deniedMessage,
                    primaryButtonTextId,
                    DialogInterface.OnClickListener { _, _ -> primaryButtonAction() },
                    R.string.ingo_open_settings,
                    DialogInterface.OnClickListener { _, _ ->
                        val intent = Intent()
                        // Targets this app's details page in system settings through a package URI
                        // built from the context's package name, where the user can grant the
                        // permission by hand.
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        intent.data = Uri.fromParts("package", context.packageName, null)
                        context.startActivity(intent)
                    },
                    R.string.ingo_view_privacy_policy,
                    DialogInterface.OnClickListener { _, _ -> } // do nothing--we'll override this to keep the dialog from auto-dismissing
            )

            // Replacing the neutral listener after the dialog is shown stops a tap from
            // auto-dismissing it, so the terms screen can open over it.
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener {
                launchPrivacyPolicyOrDismiss(dialog)
            }
        } else {
            // Passes -1 and a null listener in the negative slot where the other branch puts the
            // settings button.
            dialog = ShowAlertDialog.showAlertDialog(
                    context,
                    DexterActivity::class.java,
                    deniedTitle,
                    deniedMessage,
                    primaryButtonTextId,
                    DialogInterface.OnClickListener { _, _ -> primaryButtonAction() },
                    -1,
                    null,
                    R.string.ingo_view_privacy_policy,
                    DialogInterface.OnClickListener { _, _ -> } // do nothing--we'll override this to keep the dialog from auto-dismissing
            )

            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener {
                launchPrivacyPolicyOrDismiss(dialog)
            }
        }
    }

    override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest?, token: PermissionToken?) {
        // show alert dialog with permission explanation, continue and cancel buttons
        // if user clicks continue, call token.continuePermissionRequest()
        // if user clicks cancel, call token.cancelPermissionRequest()
        // show neutral button to view privacy policy
        val title: String = InstanceManager.getBuildConfigs().permissionExplanationTitle
        // A null request falls back to an empty name, which gives an empty message.
        val permissionRequested = permission?.name ?: ""
        val message: String = getMessageForPermissionRationale(permissionRequested)
        val dialog = ShowAlertDialog.showAlertDialog(
                context,
                DexterActivity::class.java,
                title,
                message,
                R.string.ingo_next,
                DialogInterface.OnClickListener { _, _ -> token?.continuePermissionRequest() },
                R.string.cancel,
                DialogInterface.OnClickListener { _, _ -> token?.cancelPermissionRequest() },
                R.string.ingo_view_privacy_policy,
                DialogInterface.OnClickListener { _, _ -> token?.cancelPermissionRequest() }
        )

        // This replaces the cancel handler passed above, so with an Activity context this button
        // opens the policy instead of calling cancelPermissionRequest.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener {
            // Outside an Activity the dialog only closes, so the request is cancelled first so
            // that the token does not stay pending.
            if (context !is Activity) token?.cancelPermissionRequest()
            launchPrivacyPolicyOrDismiss(dialog)
        }
    }

    override fun onPermissionGranted(permissionGrantedResponse: PermissionGrantedResponse?) {
        onGranted(permissionGrantedResponse)
    }
}
