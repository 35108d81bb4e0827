package model

import android.net.Uri
import com.welnolor.nexo.aimandroidsdk.model.exceptions.AuthenticationException
import okhttp3.Cookie

/** What a login redirect carries: the broker session, the API host to fetch it from, the state. */
data class OlpQueryParam(val sessionId: String, val uri: Uri, val transactionId: String, val ostate: String?)

interface OlpQueryCallback {
    fun onSuccess(olpQueryParam: OlpQueryParam)
    fun onFailure(e: AuthenticationException?)
}

/** The session cookie that a login produced. */
data class SessionCookieResult(val sessionCookie: Cookie?) {
    fun cookie(): Cookie? = sessionCookie
}
