// Stand-in for Firebase Cloud Messaging's message (see FirebaseMessagingService): its data map,
// and the title and body of a notification message.
package com.google.firebase.messaging

class RemoteMessage(
    val data: Map<String, String>,
    val notification: Notification? = null,
    val messageId: String? = null,
    val messageType: String? = null
) {
    class Notification(val title: String?, val body: String?) {
        override fun toString() = "Notification(title=$title, body=$body)"
    }
}
