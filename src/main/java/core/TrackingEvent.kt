/*
 * Builds the sign-in SDK's tracking events and hands each one to the listener held by
 * AuthClient.shared. A Category object fixes the category name, and its methods fix the action.
 * Plain actions give a ready event with an empty label and value 0. The valued ones return a
 * function that turns a number into the event. An event is built first, then sent, as in
 * SignInRemote.failure()(7).send().
 */
package core

import auth.web.AuthClient

/** One tracking event of the sign-in SDK, handed to the host's [AuthEventListener] by [send]. */
class TrackingEvent(
    val category: String,
    val action: String,
    val label: String = "",
    val value: Int = 0,
    val isUserInteraction: Boolean = false
) {
    fun send() {
        // With no listener set, the event is dropped and nothing is kept for later.
        AuthClient.shared.listener?.onEvent(category, action, label, value, isUserInteraction)
    }

    fun track() = send()

    fun start() = send()

    /** The events of one category. */
    open class Category(private val category: String) {
        private fun of(action: String) = TrackingEvent(category, action)
        // Fixes the label in advance, e.g. duration() gives a function that turns 250 into an
        // event with action duration, label milliseconds and value 250.
        private fun valued(action: String, label: String): (Int) -> TrackingEvent =
            { TrackingEvent(category, action, label, it) }

        fun event() = of("event")
        fun attempt() = of("attempt")
        fun success() = of("success")
        fun start() = of("start")
        fun redirect() = of("redirect")
        fun getSession() = of("getSession")
        fun failure() = valued("failure", "errorCode")
        fun duration() = valued("duration", "milliseconds")
        fun securityLevel() = valued("securityLevel", "level")
        fun loginState() = valued("loginState", "state")
    }

    object ClearLocal : Category("ClearLocal")
    object ResetSession : Category("ResetSession")
    object MoveRefreshBlob : Category("MoveRefreshBlob")
    object SecurityStatus : Category("SecurityStatus")
    object LoginStatus : Category("LoginStatus")
    object SessionFetch : Category("SessionFetch")
    object SessionStore : Category("SessionStore")
    object SignInLocal : Category("SignInLocal")
    object SignInRemote : Category("SignInRemote")
    object SignUp : Category("SignUp")

    /** Whether a mobile secret was already stored when the broker sent one. */
    object Provider : Category("MobileSecret") {
        val factory: (Int) -> TrackingEvent = { TrackingEvent("MobileSecret", "keyExists", "exists", it) }
    }

    object Events {
        fun browserPackage(packageName: String) = TrackingEvent("Browser", "package", packageName)
    }
}
