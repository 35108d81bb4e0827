/*
 * Shows a fingerprint dialog on devices before Pie and suspends the caller until
 * FingerprintManagerCompat reports an outcome, then returns a decrypted secret or throws a
 * BiometricException. showAuthPrompt builds the dialog and a callback. Showing the dialog starts
 * the scan with the caller's cipher wrapped in a CryptoObject, and dismissing it cancels that scan
 * through the shared cancellationSignal field. On success, the cipher unlocked by the scan
 * decrypts either the FED2 blob or the string stored under the user's auth alias. The error and
 * success paths close the dialog after a short delay so that its last message stays visible.
 */
package com.galratra.android.biometric

import android.app.Activity
import android.content.DialogInterface
import android.content.SharedPreferences
import android.hardware.fingerprint.FingerprintManager
import android.os.Handler
import android.os.Looper
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.core.os.CancellationSignal
import app.deeplink.PreferenceHelper
import app.localization.LocalizationManager
import app.secure.KeyStoreManager
import com.galratra.android.R
import dagger.Lazy
import java.security.GeneralSecurityException
import javax.crypto.Cipher
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import logging.AppLogger

/**
 * Fingerprint-based variant of BiometricManager; all dependencies go straight to the superclass,
 * and sharedPreferences is also kept as a property so fingerprint login can be switched off after
 * a decryption failure.
 */
class BiometricManagerV23(
    rsaCipher: Lazy<Cipher>,
    aesCipher: Lazy<Cipher>,
    val sharedPreferences: SharedPreferences,
    mAdpKeyStoreManager: KeyStoreManager,
    localizationManager: LocalizationManager
) : BiometricManager(rsaCipher, aesCipher, sharedPreferences, mAdpKeyStoreManager, localizationManager) {

    /**
     * Signal of the scan in progress, or null when no scan is running; startListening sets it and
     * stopListening clears it, so one manager instance tracks only one scan at a time.
     */
    private var cancellationSignal: CancellationSignal? = null

    init {
        AppLogger.debug(TAG, "in init()")
    }

    companion object {
        private const val TAG = "BiometricManagerV23"
    }

    /**
     * Called from the dialog's dismiss listener, so closing the dialog by any path ends the
     * hardware scan.
     */
    private fun stopListening() {
        AppLogger.debug(TAG, "stopListening()")
        if (cancellationSignal != null) {
            cancellationSignal?.cancel()
            cancellationSignal = null
        }
    }

    private fun startListening(activity: Activity, cryptoObject: FingerprintManagerCompat.CryptoObject, callback: FingerprintManagerCompat.AuthenticationCallback) {
        // A new signal per scan, kept in the field so stopListening cancels exactly this scan.
        cancellationSignal = CancellationSignal()
        val p = FingerprintManagerCompat.from(activity)
        p.authenticate(cryptoObject, 0, cancellationSignal, callback, null )
    }

    /**
     * suspendCoroutine cannot be cancelled, so the caller stays suspended until one of the
     * callbacks below resumes the continuation.
     */
    override suspend fun showAuthPrompt(
        activity: Activity,
        cipher: Cipher,
        userId: String,
        authMode: String,
        cancelDisabled: Boolean,
        customTitlePrompt: String?,
        customDescription: String?,
        customCancelText: String?
    ): String = suspendCoroutine { continuation ->

        AppLogger.debug(TAG, "starting observable creation")

        val dialog = FingerprintAuthDialog(activity, false, getLocalizationManager())
        val callback: FingerprintManagerCompat.AuthenticationCallback = object : FingerprintManagerCompat.AuthenticationCallback() {
            override fun onAuthenticationError(errMsgId: Int, errString: CharSequence) {
                AppLogger.debug(TAG, "onAuthenticationError errMsgId = $errMsgId | errString = $errString")
                // Starts as the system's message and is replaced only for lockout, so the user
                // sees the localized attempts-exceeded text instead.
                var mErr: CharSequence = errString
                val biometricException = BiometricException(errMsgId, errString.toString())
                // Every branch, including else, sets biometricDeleted to false, so each error
                // reported here says the enrolled data is kept.
                when (errMsgId) {
                    FingerprintManager.FINGERPRINT_ERROR_CANCELED -> {
                        biometricException.biometricDeleted = false
                    }
                    FingerprintManager.FINGERPRINT_ERROR_LOCKOUT,
                    FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT -> {
                        mErr = getLocalizationManager().getResourceString("AUTH_fingerprintAttemptsExceeded", R.string.AUTH_fingerprintAttemptsExceeded)
                        biometricException.biometricDeleted = false
                    }
                    FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED -> {
                        biometricException.biometricDeleted = false
                    }
                    else ->
                        biometricException.biometricDeleted = false

                }
                // The error is put on the dialog before resuming, so it is already visible while
                // the caller handles the exception.
                dialog.showError(mErr)
                continuation.resumeWithException(biometricException)
                // Dismissal waits 1.6 seconds so the message can be read, and is skipped if the
                // activity is finishing or destroyed by then, avoiding work on a dialog whose
                // window is gone.
                if(dialog.isShowing) {
                    Handler(Looper.getMainLooper()).postDelayed(
                        object : Runnable {
                            override fun run() {
                                if (!activity.isDestroyed && !activity.isFinishing) {
                                    dialog.dismiss()
                                }
                            }
                        }, 1_600)
                }
            }

            override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence) {
                AppLogger.debug(TAG, "onAuthenticationHelp helpMsgId = $helpMsgId | helpString = $helpString")
                // Help messages are shown in the dialog without ending the scan or resuming the
                // caller.
                dialog.showError(helpString)
            }

            override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult) {

                // The recognized text is shown through showFailure before decryption begins.
                dialog.showFailure(getLocalizationManager().getResourceString("AND_fingerprintRecognized", R.string.AND_fingerprintRecognized))

                // Only the cipher returned in the result has been unlocked by the scan, so a
                // missing one is treated as a security failure.
                try {
                    // Only the cipher unlocked by the authentication result may be used
                    val cryptoCipher = result.cryptoObject?.cipher
                        ?: throw GeneralSecurityException("Biometric auth success but Cipher is null, can't continue")

                    // FED2 mode reads its own blob; any other mode decrypts the string stored
                    // under the alias built from userId and authMode.
                    val returnResult = if (authMode == "FED2") {
                        loadFedBlob(cryptoCipher, userId, authMode)
                    } else {
                        getUnencryptedString(KeyStoreManager.buildUserAuthAlias(userId, authMode), cryptoCipher)
                    }

                    continuation.resume(returnResult)
                } catch (bae: BiometricException) {
                    AppLogger.logException(TAG, bae)
                    // On a decryption failure, every key store entry is removed and the
                    // fingerprint-enabled preference is cleared for this user before the error is
                    // passed on.
                    getKeyStoreManager().deleteAllEntries(activity, false)
                    PreferenceHelper.setFingerprintAuthEnabled(sharedPreferences, userId, false)
                    continuation.resumeWithException(bae)
                } catch (gse: GeneralSecurityException) {
                    AppLogger.logException(TAG, gse)
                    getKeyStoreManager().deleteAllEntries(activity, false)
                    PreferenceHelper.setFingerprintAuthEnabled(sharedPreferences, userId, false)
                    // The cause is only logged; the caller receives a generic BiometricException.
                    continuation.resumeWithException(BiometricException("An unknown security error has occurred"))
                } catch (p: IllegalStateException) {
                    AppLogger.logException(TAG, p)

                    // Unlike the two cases above, this path leaves the key store and the
                    // preference untouched.
                    continuation.resumeWithException(BiometricException("An unknown error has occurred."))
                }

                // Dismissal after 1.3 seconds is scheduled whatever the decryption outcome, so the
                // recognized text stays on screen briefly.
                Handler(Looper.getMainLooper()).postDelayed(
                    object : Runnable {
                        override fun run() {
                            if (!activity.isDestroyed && !activity.isFinishing) {
                                if (dialog.isShowing) {
                                    dialog.dismiss()
                                }
                            }

                        }
                    }, 1_300)
            }


            override fun onAuthenticationFailed() {
                AppLogger.debug(TAG, "onAuthenticationFailed()")
                // A non-matching finger does not end the scan; the dialog shows the not-recognized
                // text through its secondary button and scanning continues.
                dialog.showSecondaryButton(getLocalizationManager().getResourceString("AND_fingerprintNotRecognized", R.string.AND_fingerprintNotRecognized))
            }
        }

        // When cancelDisabled is true, the back key and taps outside cannot close the dialog.
        dialog.setCancelable(!cancelDisabled)

        // Scanning starts only once the dialog is visible, so callbacks arrive when the dialog can
        // already display them.
        dialog.setOnShowListener { d ->
            startListening(activity, FingerprintManagerCompat.CryptoObject(cipher), callback)
        }
        dialog.setOnDismissListener {
            stopListening()
        }
        // This listener only logs; a cancel also dismisses the dialog, which stops the scan
        // through the dismiss listener.
        dialog.setOnCancelListener(CancelListener)
        AppLogger.debug(TAG, "about to show dialog()")
        dialog.show()
    }

    /**
     * A stateless singleton, so it keeps no reference to any dialog or activity.
     */
    private object CancelListener : DialogInterface.OnCancelListener {
        override fun onCancel(dialog: DialogInterface) {
            AppLogger.debug(TAG, "cancel called!")
        }
    }
}
