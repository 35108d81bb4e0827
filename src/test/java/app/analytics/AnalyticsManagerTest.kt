/*
 * Robolectric tests of AnalyticsManager and the trackers built on it: remote-config filtering of
 * events, sync-duration events and QR-scan events. With the full StartApplication, one test also
 * checks that feature events reach Firebase Analytics. Most tests read Pendo.trackedEvents, which
 * pendoBackedManager empties before returning a manager, so each list holds only that test's
 * events, in call order. The Firebase test instead counts the logged events before its one call,
 * because application start may already have logged some.
 */
package app.analytics

import android.app.Application
import androidx.core.os.bundleOf
import app.analytics.clock.OfflineTimeTracker
import app.analytics.qr.PluginQrScanAnalytics
import app.analytics.qr.QrScanAnalytics
import org.robolectric.RuntimeEnvironment
import app.pendo.manager.PendoInitData
import app.pendo.manager.PendoManager
import com.galratra.android.GalraTraApplication
import com.galratra.android.Start.waitFor
import com.galratra.android.StartApplication
import com.galratra.android.biometric.BiometricEventTracker
import com.google.firebase.analytics.FirebaseAnalytics
import com.welnolor.android.core.analytics.models.AnalyticsConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sdk.pendo.io.Pendo

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnalyticsManagerTest {

    @Test
    fun sendsEventsToPendoUnlessRemoteConfigDisablesThem() {
        Pendo.trackedEvents.clear()
        val pendo = PendoManager(RuntimeEnvironment.getApplication(), false, "key", false,
            PendoInitData("visitor-1", "account-1", mapOf("role" to "employee"), mapOf()), false)
        val manager = AnalyticsManager(AnalyticsParams("1.0", 1, "LOCAL", "session-1"), pendo, true)
        // Events whose Category appears in disabledCategories are dropped, so only Shown_Event is
        // tracked.
        manager.applyAnalyticsConfig(AnalyticsConfig(type = "dalnolio", disabledCategories = listOf("Hidden")))

        manager.send("Shown_Event", bundleOf("Category" to "Shown", "Action" to "Tap"))
        manager.send("Hidden_Event", bundleOf("Category" to "Hidden", "Action" to "Tap"))

        assertEquals(listOf("Shown_Event"), Pendo.trackedEvents.map { it.first })
        assertEquals("Tap", Pendo.trackedEvents.single().second?.get("Action"))

        // A config for another platform leaves the filters alone.
        manager.clearDisabledFilters()
        // Because osType is ios, this config is not applied, so Shown_Event is still sent although
        // it is listed as disabled, which makes two events.
        manager.applyAnalyticsConfig(AnalyticsConfig(osType = "ios", type = "dalnolio", disabledEvents = listOf("Shown_Event")))
        manager.send("Shown_Event", bundleOf("Category" to "Shown"))
        assertEquals(2, Pendo.trackedEvents.size)
    }

    /** A manager whose events reach the Pendo stand-in, from an empty list. */
    private fun pendoBackedManager(): AnalyticsManager {
        Pendo.trackedEvents.clear()
        val pendo = PendoManager(RuntimeEnvironment.getApplication(), false, "key", false, PendoInitData("visitor-1", "account-1", mapOf(), mapOf()), false)
        return AnalyticsManager(AnalyticsParams("1.0", 1, "LOCAL", "session-1"), pendo, true)
    }

    @Test
    fun syncCompletedReportsTheSyncsDurationBesideItsCounts() {
        OfflineTimeTracker(pendoBackedManager()).logSyncCompleted(5_000, 3, 0)
        // logSyncCompleted sends two events. The first carries the duration in CustomDimension_13;
        // the second has a label holding the duration and both counts, joined by spaces.
        val (total, completed) = Pendo.trackedEvents.map { it.second!! }
        assertEquals("5000", total["CustomDimension_13"])
        assertEquals("5000 3 0", completed["Label"])
    }

    @Test
    fun qrPluginEventsGoUnderThePluginsOwnName() {
        PluginQrScanAnalytics(pendoBackedManager()).qrDisplayed(QrScanAnalytics.Companion.TrackingCategory.Plugin)
        assertEquals("QrPluginCodeScanner_Status", Pendo.trackedEvents.single().first)
    }

    /** The scanner opening is no successful scan, however fast the scan that follows (0 seconds). */
    @Test
    fun qrScanStartIsNotCountedAsASuccessfulScan() {
        val analytics = PluginQrScanAnalytics(pendoBackedManager())
        analytics.qrScanStart(QrScanAnalytics.Companion.TrackingCategory.Time)
        analytics.qrScanSuccessful(QrScanAnalytics.Companion.TrackingCategory.Time, 0)
        // These are two events in call order, and the start event's label must differ from
        // SuccessfulScan.
        val (start, success) = Pendo.trackedEvents.map { it.second!!["Label"] }
        assertEquals("SuccessfulScan", success)
        assertNotEquals(success, start)
    }

    @Test
    @Config(application = StartApplication::class)
    fun theStartRegistersFirebaseAnalyticsWhichGetsTheFeatureEvents() {
        val app = RuntimeEnvironment.getApplication() as GalraTraApplication
        val telemetry = app.appComponent.telemetry
        // Waits until telemetry reports Firebase ready, since it must be registered before the
        // event is sent.
        waitFor { telemetry.isFirebaseInitialized() }
        val firebase = FirebaseAnalytics.getInstance(app)
        // Events logged during start are skipped by counting from this index.
        val before = firebase.loggedEvents.size

        BiometricEventTracker(telemetry).trackAuthenticationCancelled("Back", 0, "FINGERPRINT", "DIRECT", "Login")

        // single() requires the tracker's call to have logged exactly one Firebase event.
        val (name, event) = firebase.loggedEvents.drop(before).single()
        assertEquals("FeatureEvent", name)
        assertEquals("AuthenticationCancelled", event.getString("Action"))
    }
}
