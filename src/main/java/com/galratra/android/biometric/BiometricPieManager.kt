/*
 * Runs the system BiometricPrompt on Pie and later and suspends the caller until it reports an
 * outcome, returning a decrypted secret or throwing. showAuthPrompt builds the callback and wires
 * one CancellationSignal to both coroutine cancellation and the negative button. It then starts
 * authentication with the caller's cipher wrapped in a CryptoObject. Callbacks run on the
 * activity's main executor and resume the continuation only while the surrounding coroutine scope
 * is still active. On success, the unlocked cipher decrypts either the FED2 blob or the string
 * stored under the user's auth alias.
 */
package com.galratra.android.biometric

import android.app.Activity
import android.content.DialogInterface
import android.content.SharedPreferences
import android.hardware.biometrics.BiometricPrompt
import android.os.CancellationSignal
import android.widget.Toast
import app.deeplink.PreferenceHelper
import app.localization.LocalizationManager
import app.secure.KeyStoreManager
import com.galratra.android.R
import dagger.Lazy
import java.security.GeneralSecurityException
import javax.crypto.Cipher
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.AppLogger

/**
 * Prompt title, description and cancel text can be set per call; otherwise localized defaults are
 * used.
 */
class BiometricPieManager(
    rsaCipher: Lazy<Cipher>,
    aesCipher: Lazy<Cipher>,
    val sharedPreferences: SharedPreferences,
    adpKeyStoreManager: KeyStoreManager,
    localizationManager: LocalizationManager
) : BiometricManager(rsaCipher, aesCipher, sharedPreferences, adpKeyStoreManager, localizationManager) {

    companion object {
        private const val TAG = "BiometricPieManager"
    }

    init {
        AppLogger.debug(TAG, "in init()")
    }

    override suspend fun showAuthPrompt(
        activity: Activity,
        cipher: Cipher,
        userId: String,
        authMode: String,
        cancelDisabled: Boolean,
        customTitlePrompt: String?,
        customDescription: String?,
        customCancelText: String?
    ): String {
        // coroutineScope provides the isActive that the callbacks check, so once the caller is
        // cancelled they skip resuming the continuation.
        return coroutineScope {
            suspendCancellableCoroutine<String> { continuation ->
                AppLogger.debug(TAG, "starting observable creation")

                val callback = object : BiometricPrompt.AuthenticationCallback() {
                    // errString may be null here; toString then gives the text "null" as the
                    // exception message.
                    override fun onAuthenticationError(errMsgId: Int, errString: CharSequence?) {
                        AppLogger.debug(TAG, "onAuthenticationError errMsgId = $errMsgId errString = $errString")
                        when (errMsgId) {
                            // Lockout is reported the same way as the generic branch below, as a
                            // BiometricException with biometricDeleted false.
                            BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT,
                            BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT_PERMANENT -> {
                                val biometricException = BiometricException(errMsgId, errString.toString())
                                biometricException.biometricDeleted = false
                                if (isActive) {
                                    continuation.resumeWithException(biometricException)
                                }
                            }
                            // With nothing enrolled, the caller receives a
                            // GeneralSecurityException whose message is the constant's name, not a
                            // BiometricException.
                            BiometricPrompt.BIOMETRIC_ERROR_NO_BIOMETRICS -> {
                                // No biometrics enrolled
                                if (isActive) {
                                    continuation.resumeWithException(GeneralSecurityException("BIOMETRIC_ERROR_NO_BIOMETRICS"))
                                }
                            }
                            else -> {
                                val biometricException = BiometricException(errMsgId, errString.toString())
                                biometricException.biometricDeleted = false
                                if (isActive) {
                                    continuation.resumeWithException(biometricException)
                                }
                            }
                        }
                    }

                    // Help and failed-attempt callbacks are only logged, because the system prompt
                    // shows its own feedback and keeps scanning.
                    override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence) {
                        AppLogger.debug(TAG, "onAuthenticationHelp helpMsgId = $helpMsgId helpString = $helpString")
                    }

                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        // A short toast confirms recognition before decryption starts.
                        Toast.makeText(activity, getLocalizationManager().getResourceString("AND_biometricRecognized", R.string.AND_biometricRecognized), Toast.LENGTH_SHORT).show()
                        try {
                            // Only the cipher in the result has been unlocked by authentication,
                            // so a missing one is raised as a GeneralSecurityException and handled
                            // by the catch below.
                            val cryptoObj =
                                result.cryptoObject.cipher ?: throw GeneralSecurityException("Biometric auth success but Cipher is null, can't continue")

                            // FED2 mode reads its own blob; any other mode decrypts the string
                            // stored under the alias built from userId and authMode.
                            val returnResult = if (authMode == "FED2") {
                                loadFedBlob(cryptoObj, userId, authMode)
                            } else {
                                getUnencryptedString(KeyStoreManager.buildUserAuthAlias(userId, authMode), cryptoObj)
                            }
                            if (isActive) {
                                continuation.resume(returnResult)
                            }
                        } catch (bae: BiometricException) {
                            AppLogger.error(TAG, "BiometricAuthError caught: ", bae)
                            // Only a BiometricException from decryption clears every key store
                            // entry and turns off fingerprint login for this user; the two catches
                            // below leave both untouched.
                            getKeyStoreManager().deleteAllEntries(activity, false)
                            PreferenceHelper.setFingerprintAuthEnabled(sharedPreferences, userId, false)
                            if (isActive) {
                                continuation.resumeWithException(bae)
                            }
                        } catch (gse: GeneralSecurityException) {
                            AppLogger.error(TAG, "GeneralSecurityException caught: ", gse)
                            AppLogger.logException(TAG, gse)
                            if (isActive) {
                                // The original exception is passed on unchanged, including the one
                                // raised above for a null cipher.
                                continuation.resumeWithException(gse)
                            }
                        } catch (p: IllegalStateException) {
                            AppLogger.error(TAG, "IllegalStateException caught: ", p)
                            AppLogger.logException(TAG, p)
                            if (isActive) {
                                continuation.resumeWithException(BiometricException("An unknown security error has occured"))
                            }
                        }
                    }

                    override fun onAuthenticationFailed() {
                        AppLogger.debug(TAG, "onAuthenticationFailed()")
                    }
                }

                // One signal serves coroutine cancellation, the negative button and the prompt
                // itself, so any of these stops the system prompt.
                val cancellationSignal = CancellationSignal()
                continuation.invokeOnCancellation { cancellationSignal.cancel() }
                // Each null custom text falls back to its own localized resource; for example, a
                // null title with customDescription "Confirm" gives the default title and
                // "Confirm".
                val titlePrompt =
                    customTitlePrompt ?: getLocalizationManager().getResourceString("AND_biometricPromptTitle", R.string.AND_biometricPromptTitle)
                val descriptionPrompt = customDescription
                    ?: getLocalizationManager().getResourceString("AND_biometricPromptDescription", R.string.AND_biometricPromptDescription)
                val cancelPrompt = customCancelText ?: getLocalizationManager().getResourceString("AND_cancel", R.string.AND_cancel)

                // BiometricPrompt.Builder requires a negative button when no device credential is
                // allowed; its listener and the callback both run on the activity's main executor.
                BiometricPrompt.Builder(activity)
                    .setTitle(titlePrompt)
                    .setDescription(descriptionPrompt)
                    .setNegativeButton(
                        cancelPrompt,
                        activity.mainExecutor,
                        DialogInterface.OnClickListener { _, _ ->
                            cancellationSignal.cancel()
                            // The button is reported as a user cancel carrying code
                            // BIOMETRIC_ERROR_USER_CANCELED.
                            if (isActive) {
                                continuation.resumeWithException(BiometricException(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "User cancelled biometric"))
                            }
                        })
                    .build()
                    .authenticate(BiometricPrompt.CryptoObject(cipher), cancellationSignal, activity.mainExecutor, callback)
            }
        }
    }
}
