package core

import com.welnolor.nexo.aimandroidsdk.model.exceptions.AuthenticationException
import result.AuthSuccess

/** Result of a sign-in SDK call: the session cookie on success, the SDK error on failure. */
interface BiometricEnrollCallback {
    fun onSuccess(success: AuthSuccess?)
    fun onFailure(exception: AuthenticationException?)
}

/** Receives the session cookie (or the error) that a login redirect produced. */
fun interface CookieListener {
    fun onResult(result: model.SessionCookieResult?, error: AuthenticationException?)
}

/** The host app's sink for the SDK's tracking events. */
interface AuthEventListener {
    fun onEvent(category: String, action: String, label: String, value: Int, isUserInteraction: Boolean)
}
