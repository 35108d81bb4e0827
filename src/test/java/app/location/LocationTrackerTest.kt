/*
 * Drives LocationTracker through Robolectric's shadow LocationManager. Each test builds a tracker
 * with both location permissions granted and GPS enabled, registers a listener, feeds it GPS fixes
 * through fix, and checks what the listener heard. fix idles the main looper after each simulated
 * location, so each fix is delivered before the next assertion. With map data set, the listener's
 * own in-boundary flag, read and written through isInBoundary and setInBoundary, decides which
 * fixes count as crossings.
 */
package app.location

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import analytics2.AnalyticsTracker
import app.analytics.AnalyticsManager
import app.analytics.AnalyticsParams
import app.pendo.manager.PendoInitData
import app.pendo.manager.PendoManager
import app.prefs.SplitSharedPreferences
import app.secure.SecureStorageKeys
import com.galratra.android.location.MapData
import com.galratra.android.location.MapLocation
import com.galratra.android.selrator.model.GeoFenceBoundaryDetail
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J17: a boundary-aware listener hears every fix, and the fence's crossings, until it is removed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocationTrackerTest {

    @Test
    fun aBoundaryListenerHearsEachFixAndEachCrossingUntilRemoved() {
        val tracker = tracker()
        // One site at the test's longitude with a 100-meter boundary; every fix shares that
        // longitude, so latitude alone sets the distance.
        tracker.setMapData(MapData("Sites", listOf(MapLocation("HQ", "Head office", null, "40.0", "-75.0", "100", "meters"))))

        val fixes = mutableListOf<Double>()
        val crossings = mutableListOf<Boolean>()
        val listener = object : LocationChangeListener {
            // Starts outside, so the first fix inside the fence is reported as an entry.
            private var inside = false
            override fun isInBoundary() = inside
            override fun setInBoundary(inBoundary: Boolean) { inside = inBoundary }
            override fun onBoundaryChanged(geoFenceBoundaryDetail: GeoFenceBoundaryDetail) { crossings.add(geoFenceBoundaryDetail.isUserInBoundary) }
            override fun onLocationChanged(location: Location) { fixes.add(location.latitude) }
        }
        // Zero minimum time and distance, so each simulated fix is delivered, however close to the
        // last.
        tracker.requestUpdates(true, 0L, 0f, listener)

        // About 56 m and 67 m from HQ: one entry; about 445 m: one exit.
        fix(40.0005)
        fix(40.0006)
        fix(40.004)
        assertEquals(listOf(40.0005, 40.0006, 40.004), fixes)
        // The 67 m fix is still inside and brings no second entry; the 445 m fix leaves the 100 m
        // boundary.
        assertEquals(listOf(true, false), crossings)

        tracker.removeListener(listener)
        // A fix at HQ itself, which would be an entry, must not reach the removed listener.
        fix(40.0)
        assertEquals(3, fixes.size)
    }

    @Test
    fun aListenerAddedWithoutMapDataHearsNoFixOnceRemoved() {
        // No setMapData here, so the listener gets fixes with no boundary to cross.
        val tracker = tracker()

        val fixes = mutableListOf<Double>()
        val listener = object : LocationChangeListener {
            override fun isInBoundary() = false
            override fun setInBoundary(inBoundary: Boolean) {}
            override fun onBoundaryChanged(geoFenceBoundaryDetail: GeoFenceBoundaryDetail) {}
            override fun onLocationChanged(location: Location) { fixes.add(location.latitude) }
        }
        tracker.requestUpdates(true, 0L, 0f, listener)

        fix(40.0)
        tracker.removeListener(listener)
        // Sent after removal, so only the first latitude is recorded.
        fix(40.1)
        assertEquals(listOf(40.0), fixes)
    }

    /**
     * Looked up on each use; it is the application's LocationManager, the same one the tracker is
     * given and the shadow drives.
     */
    private val locations get() = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)

    /** A tracker as the app component builds it, with location permitted and GPS on. */
    private fun tracker(): LocationTracker {
        val context = RuntimeEnvironment.getApplication()
        // Both location permissions are granted before the tracker registers for updates.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // One plain preferences file serves as both stores of SplitSharedPreferences.
        val prefs = context.getSharedPreferences("plain", Context.MODE_PRIVATE)
        val pendo = PendoManager(context, false, "key", false, PendoInitData("v", "a", null, mapOf()), false)
        return LocationTracker(locations, AnalyticsTracker(AnalyticsManager(AnalyticsParams("1.0", 1, "LOCAL", "s"), pendo, true)),
            SplitSharedPreferences(prefs, prefs, SecureStorageKeys()), context)
    }

    private fun fix(latitude: Double) {
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude; longitude = -75.0; accuracy = 5f; time = System.currentTimeMillis()
        })
        shadowOf(Looper.getMainLooper()).idle()
    }
}
