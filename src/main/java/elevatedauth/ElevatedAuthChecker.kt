package elevatedauth

import com.galratra.android.session.SessionManager

/**
 * The step-up rule of the web pages' calls: a user signed in with a PIN reaches a URI that the
 * PIN sign-in restricts only after authenticating again with the password.
 */
object ElevatedAuthChecker {
    @JvmStatic
    fun requiresElevatedAuth(sessionManager: SessionManager, uri: String): Boolean {
        if (sessionManager.getAuthMode() != "PIN") return false
        val restrictions = sessionManager.getUserResponse()?.user?.ADPSiteMinder?.PIN?.URIRestrictions.orEmpty()
        return restrictions.any { it.isNotBlank() && uri.contains(it) }
    }
}
