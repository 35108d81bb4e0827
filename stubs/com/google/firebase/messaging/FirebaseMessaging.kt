// Stand-in for Firebase Cloud Messaging's client (see FirebaseMessagingService): the device's
// registration token, made once for this install run, and the topics it subscribed to.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {
    private val token = UUID.randomUUID().toString()
    val topics = LinkedHashSet<String>()

    fun getToken(): Task<String> = Tasks.forResult(token)

    fun subscribeToTopic(topic: String): Task<Void> {
        topics.add(topic)
        return Tasks.forResult(null)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
