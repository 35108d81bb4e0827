/*
 * Finishes signInWithLocalAuth once the refresh-blob request answers. It clears the
 * sign-in-in-progress flag after a delay, closes the prompt, tracks the result and forwards it.
 * Unlike LocalFetchCallback, it does not catch exceptions thrown by the caller's callback.
 */
package auth.web

import result.AuthSuccess
import core.BiometricEnrollCallback
import core.BiometricHelper
import core.TrackingEvent
import com.welnolor.nexo.aimandroidsdk.model.exceptions.AuthenticationException

/**
 * Callback for the final step of local-biometric authentication.
 *
 * Closes the biometric prompt, tracks metrics,
 * and forwards the result to the caller.
 */
internal class SessionFetchCallback(
  private val authClient: AuthClient,
  private val onCompleteListener: BiometricEnrollCallback
) : BiometricEnrollCallback {
  override fun onFailure(e: AuthenticationException?) {
    // Until this flag clears (350 ms later), signInWithLocalAuth and signUp return at once without
    // doing anything.
    authClient.resetAfterDelay()
    BiometricHelper.dismissPrompt()
    logError(
      "Failure when fetch session cookie after sign in with local authentication, " +
        "with error code: ${e?.errorCode}"
    )
    // A null exception is tracked with error code 0.
    TrackingEvent.SignInLocal.failure().invoke(e?.errorCode ?: 0).send()
    onCompleteListener.onFailure(e)
  }

  override fun onSuccess(result: AuthSuccess?) {
    authClient.resetAfterDelay()
    BiometricHelper.dismissPrompt()
    TrackingEvent.SignInLocal.duration().invoke((System.currentTimeMillis() - authClient.startTime).toInt()).send()
    onCompleteListener.onSuccess(result)
  }
}
