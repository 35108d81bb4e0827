// Stand-in for Firebase Analytics (firebase-analytics is not served here): it records the events
// the app logs, with the default parameters set at that time, instead of sending them.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics {
    val loggedEvents = ArrayList<Pair<String, Bundle>>()
    private val defaultParameters = Bundle()

    fun logEvent(name: String, params: Bundle?) {
        val event = Bundle(defaultParameters)
        params?.let { event.putAll(it) }
        loggedEvents.add(name to event)
    }

    fun setDefaultEventParameters(parameters: Bundle?) {
        defaultParameters.clear()
        parameters?.let { defaultParameters.putAll(it) }
    }

    companion object {
        private var instance: FirebaseAnalytics? = null

        /** One instance a process, as Firebase keeps it. */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): FirebaseAnalytics = instance ?: FirebaseAnalytics().also { instance = it }
    }
}
