// Stand-in for Firebase Remote Config (firebase-config is not served here). There is no Firebase
// server: the values are the defaults read from the app's XML defaults map, and a value set with
// setValue (what the console would publish) is activated by the next fetchAndActivate, which then
// tells the config-update listeners.
package com.google.firebase.remoteconfig

import android.content.res.XmlResourceParser
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp

class FirebaseRemoteConfig private constructor(private val app: FirebaseApp) {
    private val defaults = HashMap<String, String>()
    private val active = HashMap<String, String>()
    private val published = HashMap<String, String>()
    private val listeners = ArrayList<ConfigUpdateListener>()

    fun setDefaultsAsync(resourceId: Int): Task<Void?> {
        val parser = app.applicationContext.resources.getXml(resourceId)
        var key: String? = null
        var tag: String? = null
        while (parser.next() != XmlResourceParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlResourceParser.START_TAG -> tag = parser.name
                XmlResourceParser.END_TAG -> tag = null
                XmlResourceParser.TEXT -> when (tag) {
                    "key" -> key = parser.text.trim()
                    "value" -> key?.let { defaults[it] = parser.text }
                }
            }
        }
        return Tasks.forResult(null)
    }

    /** What the console would publish; it becomes active on the next fetchAndActivate. */
    fun setValue(key: String, value: String) {
        synchronized(published) { published[key] = value }
    }

    fun fetchAndActivate(): Task<Boolean> {
        val updated = synchronized(published) {
            val changed = published.filter { active[it.key] != it.value }
            active.putAll(published)
            changed.keys
        }
        if (updated.isNotEmpty()) listeners.toList().forEach { it.onUpdate(ConfigUpdate(updated)) }
        return Tasks.forResult(updated.isNotEmpty())
    }

    fun addOnConfigUpdateListener(listener: ConfigUpdateListener) {
        listeners.add(listener)
    }

    fun getString(key: String): String = active[key] ?: defaults[key] ?: ""

    companion object {
        private var instance: FirebaseRemoteConfig? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseRemoteConfig =
            instance ?: FirebaseRemoteConfig(FirebaseApp.getInstance()).also { instance = it }
    }
}
