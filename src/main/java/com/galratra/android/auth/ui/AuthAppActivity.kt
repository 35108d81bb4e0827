package com.galratra.android.auth.ui

import android.app.AlertDialog
import callbacks.BiometricEnrollCallback
import com.welnolor.nexo.aimandroidsdk.model.exceptions.AuthenticationException
import com.galratra.android.models.wizard.targets.AlertView
import logging.Logger2
import session.AuthSuccess
import wizard.slides.AlertViewBuilder

class AuthAppActivity {
    /**
     * Handles the result of enabling biometrics
     */
    internal class BiometricEnableCallback constructor(private val activity: AuthAppActivity) : BiometricEnrollCallback {

        /**
         * Runs onReady and stops native SSO before the error is shown. e may be null, and the log
         * then reads "failed=null".
         */
        override fun onFailure(e: AuthenticationException?) {
            Logger2.info(TAG, "enable Biometrics target failed=" + e?.error)
            activity.onReady()
            activity.nativeSSOManager.stop()
            activity.showOneLoginError(e)
        }

        override fun onSuccess(authSuccess: AuthSuccess?) {
            Logger2.info(TAG, "enable Biometrics target success=" + authSuccess?.session)
            // Native SSO is started before the activity finishes.
            activity.nativeSSOManager.start()
            activity.onReady()
            activity.finishActivity()
        }
    }

    /**
     * Handles the buttons of an alert dialog built from an AlertView
     */
    internal class AlertButtonListener(
        private val dialog: AlertDialog,
        private val view: AlertView,
        private val activity: AuthAppActivity
    ) : AlertViewBuilder.AlertListener {
        override fun cancel() {
            dialog.cancel()
        }

        /**
         * The dialog is cancelled first. buttonDest must be non-null or `!!` throws. An empty
         * destination skips navigation, but analytics is still recorded with navigated = false.
         */
        override fun close() {
            var navigated = false

            dialog.cancel()

            val buttonDest = view.buttonDest!!
            if (buttonDest.isNotEmpty()) {
                activity.navigationController.navigateTo(buttonDest)
                navigated = true
            }

            val title = activity.localizationManager.getStringOrDefault(
                view.buttonTitleToken,
                view.buttonTitle
            )

            activity.mobileAnalytics2.ignoreTargetId(view.id, title, navigated)
        }
    }

    companion object {
        const val TAG = "AuthAppActivity"
    }
}
