package auth.web

import android.util.Log

/** The sign-in SDK's log lines. */
internal fun logDebug(message: String) {
    Log.d("AIM-SDK", message)
}

internal fun logError(message: String) {
    Log.e("AIM-SDK", message)
}
