package com.galratra.android.flutter

/**
 * Returns the server session's encryption key, or null when there is no session or key.
 */
fun FlutterManagerBase.encryptionKeyLoader(): String? = sessionStore.getServerSession()?.encKey
