/*
 * Links the biometric prompt shown by AuthClient.enableLocalAuthentication to the refresh-blob
 * request. A successful scan closes the prompt and asks a new OlpAuthManager for a blob, and
 * LocalFetchCallback reports that result. Prompt errors become BiometricErrors, are tracked as
 * session-fetch failures and reach the caller on the main thread. Failed scans are counted in
 * AuthClient.attemptCount, which enableLocalAuthentication sets to 0 before it shows the prompt.
 */
package auth.web

import core.BiometricEnrollCallback
import core.BiometricHelper
import core.TrackingEvent
import login.olp.OlpAuthManager
import android.os.Handler
import android.os.Looper
import androidx.biometric.BiometricPrompt
import com.welnolor.nexo.aimandroidsdk.model.exceptions.AuthenticationException.BiometricErrors

/**
 * Biometric authentication callback used by [AuthClient.enableLocalAuthentication].
 *
 * Wraps OS biometric prompt results and routes them through [OlpAuthManager]
 * to fetch the refresh blob.
 *
 * @property onCompleteListener The public [BiometricEnrollCallback] to notify
 * @property authClient The parent [AuthClient] for state access
 */
class BiometricAuthCallback(
  private val onCompleteListener: BiometricEnrollCallback,
  private val authClient: AuthClient
) : BiometricPrompt.AuthenticationCallback() {

  override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
    super.onAuthenticationError(errorCode, errString)
    BiometricHelper.dismissPrompt()
    logDebug("Error when prompt biometric when enable local authentication, code: $errorCode")
    // ERROR_USER_CANCELED and ERROR_NEGATIVE_BUTTON share one error, and any code not listed
    // carries the system's message text.
    val aimErr = when (errorCode) {
      BiometricPrompt.ERROR_CANCELED -> BiometricErrors.canceledError()

      BiometricPrompt.ERROR_LOCKOUT -> BiometricErrors.tooManyAttemptsError()

      BiometricPrompt.ERROR_USER_CANCELED,
      BiometricPrompt.ERROR_NEGATIVE_BUTTON,
      -> BiometricErrors.userCancelledError()

      else -> BiometricErrors.messageFactory(errString.toString())
    }
    TrackingEvent.SessionFetch.failure().invoke(aimErr.errorCode).send()
    // Posting to the main looper means the caller's onFailure runs on the main thread.
    Handler(Looper.getMainLooper()).post { onCompleteListener.onFailure(aimErr) }
  }

  override fun onAuthenticationFailed() {
    // The third failed scan closes the prompt, because counts 1 and 2 leave it open.
    authClient.attemptCount++
    if (authClient.attemptCount >= 3) {
      BiometricHelper.dismissPrompt()
    }
  }

  override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
    super.onAuthenticationSucceeded(result)
    BiometricHelper.dismissPrompt()
    val action = OlpAuthManager()
    action.requestRefreshBlob(LocalFetchCallback(authClient, onCompleteListener))
  }
}
