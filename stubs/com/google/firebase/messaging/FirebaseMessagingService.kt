// Stand-in for Firebase Cloud Messaging's service (firebase-messaging is not served here): a
// plain Service; whoever delivers a push (a test, or the start harness) calls onMessageReceived or
// onNewToken on it, as the messaging library does on a device.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {
    open fun onMessageReceived(message: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
