package login.olp

import android.util.Log

/** Logs this text as a debug line of the one-login flow. */
internal fun String.debugLog() {
    Log.d("OLP", this)
}
