package app.location

import com.galratra.android.location.MapData
import com.galratra.android.location.MapLocation
import com.galratra.android.selrator.model.SelraTorMetaFull

/** The valid geolocations of a clock meta as the map data that the location tracker and the map sheet use. */
object GeofenceMapFactory {
    fun create(meta: SelraTorMetaFull): MapData = MapData(
        annotations = meta.data?.control?.clockPolicy?.validGeoLocations?.map { geo ->
            val address = geo.location?.address
            MapLocation(
                geo.validGeoLocationID, address?.streetName, address?.streetName,
                address?.geoCoordinate?.latitude?.toString(), address?.geoCoordinate?.longitude?.toString(),
                geo.range?.unitValue?.toString(), geo.range?.unitCode?.codeValue
            )
        }
    )
}
