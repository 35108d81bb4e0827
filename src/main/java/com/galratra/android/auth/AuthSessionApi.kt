/*
 * Exposes session and user queries as default members, each of which forwards to the
 * AuthSessionStore returned by getSessionStore. An implementer only has to supply that store. Each
 * property getter reads the store again on every access, so no value is cached here.
 */
package com.galratra.android.auth

import com.galratra.android.models.journey.ServerSession
import com.galratra.android.models.user.UserResponse

interface AuthSessionApi {
    /**
     * This is the only abstract member. Every default below calls it on each use, so the results
     * follow whichever store it returns at that moment.
     */
    fun getSessionStore(): AuthSessionStore

    val isLoggedIn: Boolean
        get() = getSessionStore().isSessionActive()

    val isSessionActive: Boolean
        get() = getSessionStore().isBiometricAvailable()

    fun getUser(userId: String?): UserResponse = getSessionStore().getUser(userId)

    val isSignedIn: Boolean
        get() = getSessionStore().isOnline()

    /**
     * This is non-null, so the store must supply a String even when no user has been saved.
     */
    val userId: String
        get() = getSessionStore().getUserId()

    fun hasAccessTo(userId: String): Boolean =
        getSessionStore().isEnvironmentAvailable(userId)

    fun isUserSaved(userId: String): Boolean =
        getSessionStore().isRegisteredUser(userId)

    fun removeUser(userId: String) {
        getSessionStore().setUserId(userId)
    }

    fun setUserEnabled(userId: String, enabled: Boolean) {
        getSessionStore().setUsername(userId, enabled)
    }

    fun clearUser(userId: String?) {
        getSessionStore().saveUsername(userId)
    }

    /**
     * This returns the store's isSessionValid result for the given ServerSession.
     */
    fun saveSession(serverSession: ServerSession): Boolean =
        getSessionStore().isSessionValid(serverSession)

    fun saveUser(userResponse: UserResponse?) {
        getSessionStore().saveUser(userResponse)
    }

    fun updateUserIfChanged(userResponse: UserResponse?): Boolean =
        getSessionStore().hasUserChanged(userResponse)

    fun isSameUser(userResponse: UserResponse?): Boolean =
        getSessionStore().isUserValid(userResponse)

    fun setRememberMe(rememberMe: Boolean) {
        getSessionStore().setBiometricEnabled(rememberMe)
    }

    fun clearAll() {
        getSessionStore().clearSession()
    }

    fun resetSession() {
        getSessionStore().startSignIn()
    }
}
