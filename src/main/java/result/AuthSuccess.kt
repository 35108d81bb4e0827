package result

import geography.Geography
import okhttp3.Cookie

/** A successful sign-in: the session cookie and the region its name tells. */
data class AuthSuccess(val cookie: Cookie?, val geography: Geography) {
    val sessionCookie: Cookie? get() = cookie
}
