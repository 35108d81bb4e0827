/*
 * Forwards the refresh-blob result of the enable-local-authentication flow to the caller's
 * callback and records its duration. Any exception the caller's callback throws is caught and
 * logged, so it does not travel back into the code that requested the blob.
 */
package auth.web

import result.AuthSuccess
import core.BiometricEnrollCallback
import core.TrackingEvent
import com.welnolor.nexo.aimandroidsdk.model.exceptions.AuthenticationException

/**
 * Callback that wraps the public [BiometricEnrollCallback] with
 * latency tracking for the session fetch operation.
 */
internal class LocalFetchCallback(
  private val authClient: AuthClient,
  private val onCompleteListener: BiometricEnrollCallback
) : BiometricEnrollCallback {
  override fun onFailure(e: AuthenticationException?) {
    logDebug("Fail when enable local authentication. Exception: $e")
    try {
      onCompleteListener.onFailure(e)
    } catch (e1: Exception) {
      logError("Exception onFailure fetch IPB in enableLocalAuthentication, does the main activity exist yet? Cause: ${e1.message}")
    }
  }

  override fun onSuccess(result: AuthSuccess?) {
    // This measures time since enableLocalAuthentication set startTime. For example, a start at
    // 1000 and an end at 2250 sends 1250 ms.
    TrackingEvent.SessionFetch.duration().invoke((System.currentTimeMillis() - authClient.startTime).toInt()).send()
    try {
      onCompleteListener.onSuccess(result)
    } catch (e1: Exception) {
      logError("Exception onSuccess fetch IPB in enableLocalAuthentication, does the main activity exist yet? Cause: ${e1.message}")
    }
  }
}
