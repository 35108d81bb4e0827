package com.galratra.android.auth

import com.galratra.android.models.journey.ServerSession
import com.galratra.android.models.user.UserResponse

/**
 * The sign-in host (the login screen) as the Auth, Action and Wizard plugins reach it: the
 * saved user and session, the biometric flags per user, and the login wizard's reset.
 */
interface IAuthNotifier {
    fun saveUser(user: UserResponse?)

    fun saveSession(session: ServerSession): Boolean

    fun clearSession()

    fun isSessionActive(): Boolean

    fun isLoggedIn(): Boolean

    fun isSignedIn(): Boolean

    fun getUser(accessToken: String): UserResponse?

    fun isSameUser(userResponse: UserResponse?): Boolean

    fun updateUserIfChanged(userResponse: UserResponse?): Boolean

    fun getSessionStore(): LoginPresenter

    /**
     * The remembered user id. Not named getUserId: every Context has a hidden getUserId(): Int,
     * which the build's framework class path shows, so the login screen could not implement it.
     */
    fun getLoginUserId(): String?

    fun saveUsername(userId: String)

    fun setBiometricEnabled(enabled: Boolean)

    fun isUserActive(userFlag: String): Boolean

    fun isUserSaved(userFlag: String): Boolean

    fun removeUser(userFlag: String)

    fun setUserEnabled(userFlag: String, enabled: Boolean)

    fun clearAll()
}
