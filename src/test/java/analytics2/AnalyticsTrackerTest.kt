/*
 * Checks under Robolectric that AnalyticsTracker's events reach Pendo.trackedEvents with the
 * expected names and fields. Each test builds a PendoManager and an AnalyticsManager, then
 * inspects the list in the order the calls were made. The first test drives LocationTracker with
 * GPS fixes of four accuracies and then sends a rate-limit report. The second sends a custom event
 * whose extras are all null.
 */
package analytics2

import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import app.analytics.AnalyticsManager
import app.analytics.AnalyticsParams
import app.pendo.manager.PendoInitData
import app.pendo.manager.PendoManager
import app.location.LocationTracker
import app.prefs.SplitSharedPreferences
import app.secure.SecureStorageKeys
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import sdk.pendo.io.Pendo

/** J16: the event catalogue names each event's category, action, label and dimensions as the app reports them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnalyticsTrackerTest {

    @Test
    fun gpsChecksAreBucketedByAccuracyAndRateLimitsReportTheUrlWithoutItsQuery() {
        // The tracked-event list is shared across tests, so each test clears it before counting.
        Pendo.trackedEvents.clear()
        val context = RuntimeEnvironment.getApplication()
        val pendo = PendoManager(context, false, "key", false, PendoInitData("v", "a", null, mapOf()), false)
        val tracker = AnalyticsTracker(AnalyticsManager(AnalyticsParams("1.0", 1, "LOCAL", "s"), pendo, true))
        val prefs = context.getSharedPreferences("plain", Context.MODE_PRIVATE)
        val locations = LocationTracker(context.getSystemService(LocationManager::class.java), tracker,
            SplitSharedPreferences(prefs, prefs, SecureStorageKeys()), context)

        // A negative accuracy is labelled N/A with value 0. Other values round to whole metres, so
        // 100.5 becomes 101, and the labels run High for 40, Medium for 100.5 and Low for 800.
        for (accuracy in listOf(-1f, 40f, 100.5f, 800f)) {
            locations.reportLocation(Location(LocationManager.GPS_PROVIDER).apply { this.accuracy = accuracy })
        }
        tracker.logTooManyRequests("Pay", "429", "http://localhost/api/rates.json?user=ana")

        // dropLast(1) leaves the four GPS events, because the rate-limit report was logged last.
        val gps = Pendo.trackedEvents.dropLast(1).map { it.second!! }
        assertEquals(listOf("N/A", "High", "Medium", "Low"), gps.map { it["Label"] })
        assertEquals(listOf(0L, 40L, 101L, 800L), gps.map { it["value"] })
        assertEquals(setOf("GPS" to "checkStatus"), gps.map { it["Category"] to it["Action"] }.toSet())
        val limited = Pendo.trackedEvents.last()
        assertEquals("SystemEvent", limited.first)
        assertEquals("Too Many Requests", limited.second!!["Action"])
        // The query string, user parameter included, is cut from the reported URL.
        assertEquals("http://localhost/api/rates.json", limited.second!!["CustomDimension_13"])
    }

    @Test
    fun aCustomEventWithoutExtrasIsSent() {
        Pendo.trackedEvents.clear()
        val context = RuntimeEnvironment.getApplication()
        val pendo = PendoManager(context, false, "key", false, PendoInitData("v", "a", null, mapOf()), false)
        val tracker = AnalyticsTracker(AnalyticsManager(AnalyticsParams("1.0", 1, "LOCAL", "s"), pendo, true))

        tracker.logCustomEventBundle("flutter_manager", "Flutter", "Login", "success", null, null, null)

        assertEquals("flutter_manager", Pendo.trackedEvents.single().first)
        assertEquals("Login", Pendo.trackedEvents.single().second!!["Action"])
    }
}
