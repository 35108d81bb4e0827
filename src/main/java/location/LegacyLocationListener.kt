/*
 * Adapts location updates and legacy NMEA callbacks to two lambdas. Each Location goes to
 * onNewLocation, and each NMEA sentence only triggers onNmeaReceived, dropping its timestamp and
 * text. Provider and status events are ignored.
 */
package location

import android.location.GpsStatus
import android.location.Location
import android.location.LocationListener
import android.os.Bundle

class LegacyLocationListener(
    private val onNewLocation: (Location) -> Unit,
    private val onNmeaReceived: () -> Unit
) : LocationListener, GpsStatus.NmeaListener {
    override fun onLocationChanged(loc: Location) = onNewLocation(loc)
    override fun onNmeaReceived(timestamp: Long, nmea: String) = onNmeaReceived.invoke()
    override fun onProviderDisabled(provider: String) = Unit
    override fun onProviderEnabled(provider: String) = Unit
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = Unit
}
