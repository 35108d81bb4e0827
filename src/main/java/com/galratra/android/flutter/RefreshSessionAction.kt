package com.galratra.android.flutter

/**
 * Handles a session refresh request by notifying that the user session changed.
 */
fun FlutterManagerBase.refreshSessionAction() {
    notifyUserSessionChanged()
}
