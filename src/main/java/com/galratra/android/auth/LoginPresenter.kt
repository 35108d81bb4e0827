/*
 * Declares the contract for a login presenter, extending BindingComponent: user and account
 * lookup, the remembered username, selection of an alternate environment, biometric setup and
 * prompts, server session state, and starting or stopping sign-in. It holds no state or behavior
 * of its own.
 */
package com.galratra.android.auth

import android.net.Uri
import core.BiometricEnrollCallback
import com.galratra.android.BindingComponent
import com.galratra.android.models.journey.ServerSession
import com.galratra.android.models.user.UserResponse
import com.galratra.android.remoteconfig.AlternateEnvironmentConfig

interface LoginPresenter : BindingComponent {
    fun getUser(id: String): UserResponse?
    fun isLocked(): Boolean
    fun clearLogin()
    fun getUserId(): String?
    fun setUsername(username: String, remember: Boolean)
    fun isSelraTorAllowed(): Boolean
    fun isRegisteredUser(username: String): Boolean
    fun setAccountId(accountId: String)
    fun isUserValid(user: UserResponse): Boolean
    fun isEnvironmentAvailable(envName: String):Boolean
    fun setUserId(userId: String)
    fun resetState()
    fun setAlternateAccessCode(accessCode: AlternateEnvironmentConfig.AccessCode)
    fun clearAlternateEnvironment()
    fun hasUserChanged(user: UserResponse): Boolean

    // Biometric methods
    fun setBiometricEnabled(enabled: Boolean)
    fun isBiometricAvailable(): Boolean
    /**
     * Every parameter has a default, so callers pass only what they need; the default callbacks do
     * nothing, and null texts leave the wording to the implementation.
     */
    fun displayFingerprintAuthDialog(
            onSuccess: (username: String) -> Unit = {},
            onCancel: () -> Unit = {},
            title: String? = null,
            message: String? = null,
            buttonText: String? = null
    )

    fun isOnline(): Boolean
    fun refreshSession()
    fun clearSession()
    fun isSessionActive(): Boolean
    fun isSessionValid(serverSession: ServerSession): Boolean
    fun setServerSession(serverSession: ServerSession, username: String)
    fun isBiometricLoginActive(): Boolean
    /**
     * With the defaults, no biometric dialog is shown, automatic authentication is not approved,
     * and the screen source is empty.
     */
    fun displaySelraTor(
        showBioDialog: Boolean = false,
        autoAuthOK: Boolean = false,
        screenSource: String = ""
    )
    fun startSignIn()
    fun stopSignIn()
    fun saveUsername(uid: String)
    fun saveUser(user: UserResponse)
    /**
     * Takes the same callback type that AimSdkManager's signUp and login accept, so an
     * implementation can pass it straight through.
     */
    fun processUri(uri: Uri, returnListener: BiometricEnrollCallback)

    /**
     * returnListener is nullable, so an implementation has to handle a call with no callback.
     */
    fun loginWithCredentials(
        returnListener: BiometricEnrollCallback?,
        switchUser: Boolean
    )
}
