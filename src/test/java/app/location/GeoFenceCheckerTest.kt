/*
 * Checks GeoFenceChecker with two fences on one meridian: HQ of 100 meters, and DEPOT of 0.5
 * kilometers lying 0.01 degrees further north. The fixes show that units are converted and which
 * distance each result reports.
 */
package app.location

import android.app.Application
import android.content.Context
import android.location.Location
import app.prefs.SplitSharedPreferences
import app.secure.SecureStorageKeys
import com.galratra.android.location.MapData
import com.galratra.android.location.MapLocation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GeoFenceCheckerTest {

    private fun at(latitude: Double, longitude: Double) = Location("gps").apply {
        this.latitude = latitude
        this.longitude = longitude
    }

    @Test
    fun findsTheBoundaryThatHoldsTheFixOrElseTheNearest() {
        val context = RuntimeEnvironment.getApplication()
        val prefs = context.getSharedPreferences("plain", Context.MODE_PRIVATE)
        val checker = GeoFenceChecker(
            MapData("Sites", listOf(
                MapLocation("HQ", "Head office", null, "40.0", "-75.0", "100", "meters"),
                MapLocation("DEPOT", "Depot", null, "40.01", "-75.0", "0.5", "kilometers"),
            )),
            SplitSharedPreferences(prefs, prefs, SecureStorageKeys()),
        )

        // 0.0005 degrees of latitude is about 56 m: inside the 100 m fence of HQ.
        val inside = checker.checkBoundary(at(40.0005, -75.0))
        assertTrue(inside.isUserInBoundary)
        assertEquals("HQ", inside.boundaryId)
        // Inside a fence, the distance is the margin to its edge: 100 m minus about 55.6 m gives
        // 44.4.
        assertEquals(44.4, inside.distanceInMeters, 1.0)

        // About 445 m from HQ and 667 m from the depot: outside both fences, HQ is the nearest.
        val outside = checker.checkBoundary(at(40.004, -75.0))
        // The depot is about 667 m away against a 500 m radius, so neither fence holds the fix.
        assertFalse(outside.isUserInBoundary)
        assertEquals("HQ", outside.boundaryId)
        // Outside every fence, the distance is to HQ's centre, about 445 m, not to its edge.
        assertEquals(445.0, outside.distanceInMeters, 2.0)
    }
}
