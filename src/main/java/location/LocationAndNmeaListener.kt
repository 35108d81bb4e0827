/*
 * Forwards each Location to onNewLocation and turns every OnNmeaMessageListener message into a
 * call to onNmeaReceived, discarding the message text and timestamp. Provider enable, disable and
 * status changes do nothing.
 */
package location

import android.location.Location
import android.location.LocationListener
import android.location.OnNmeaMessageListener
import android.os.Bundle

internal class LocationAndNmeaListener(
    private val onNewLocation: (Location) -> Unit,
    private val onNmeaReceived: () -> Unit
) : LocationListener, OnNmeaMessageListener {
    override fun onLocationChanged(loc: Location) = onNewLocation(loc)
    override fun onNmeaMessage(message: String, timestamp: Long) = onNmeaReceived()
    override fun onProviderDisabled(provider: String) = Unit
    override fun onProviderEnabled(provider: String) = Unit
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = Unit
}
