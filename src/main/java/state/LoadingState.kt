package state

import core.BiometricEnrollCallback

/** Whether the login page is loading, and who waits for the login WebView's result. */
object LoadingState {
    private var loading = false
    private var redirectListener: BiometricEnrollCallback? = null

    fun isLoading() = loading

    fun setLoading(value: Boolean) {
        loading = value
    }

    fun getRedirectListener() = redirectListener

    fun setRedirectListener(listener: BiometricEnrollCallback?) {
        redirectListener = listener
    }
}
