package geolocation

import android.location.Location
import com.google.android.gms.maps.model.LatLng

/** The fix as a map point. */
fun Location.toLatLng(): LatLng = LatLng(latitude, longitude)
