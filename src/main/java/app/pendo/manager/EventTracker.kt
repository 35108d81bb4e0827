/*
 * Sends analytics events to the Pendo SDK. trackEvent passes its arguments through unchanged.
 * trackAndroidEvent adds an ANDROID- prefix to the name and sends a new map that also carries the
 * SDK level, a UTC timestamp and an environment field.
 */
package app.pendo.manager

import android.os.Build
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import sdk.pendo.io.Pendo

object EventTracker {
    fun trackAndroidEvent(event: String, properties: MutableMap<String, Any>?) {
        val eventName = "ANDROID-$event"
        sendTrackedEvent(eventName, properties)
    }

    fun trackEvent(event: String, properties: Map<String, Any?>?) {
        Pendo.track(event, properties)
    }

    private fun sendTrackedEvent(event: String, properties: MutableMap<String, Any>?) {
        val trackedEvent = HashMap<String, Any?>()

        val sdkVersion = Build.VERSION.SDK_INT
        
        // Get current timestamp in ISO format
        val timestamp = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DateTimeFormatter.ISO_DATE_TIME.withZone(ZoneOffset.UTC).format(Instant.now())
        } else {
            "" // Fallback for older versions
        }

        trackedEvent["os_version"] = sdkVersion.toString()
        trackedEvent["timestamp"] = timestamp
        trackedEvent["environment"] = "N/A"

        // Caller properties are added last, so a caller key such as timestamp replaces the
        // generated value.
        properties?.let { trackedEvent.putAll(it) }

        Pendo.track(event, trackedEvent)
    }
}
