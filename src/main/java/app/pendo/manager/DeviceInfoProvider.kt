/*
 * Builds a fresh map of device properties for analytics each time getDeviceInfo is called.
 * extraData is merged in last, so a subclass that overrides it can add keys or replace any
 * built-in key.
 */
package app.pendo.manager

import android.content.Context
import android.location.LocationManager
import android.os.Build
import java.util.Locale
import java.util.TimeZone

open class DeviceInfoProvider(
    private val context: Context,
    private val deviceId: String
) {
    open val extraData: Map<String, Any?> = HashMap<String, Any?>()
    private val placeholder = ""

    private fun getGpsStatus(): String {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) "ON" else "OFF"
    }

    open fun getDeviceInfo(): Map<String, Any?> {
        val info = HashMap<String, Any?>()

        info["deviceID"] = deviceId
        // Locale.toString separates parts with underscores, such as en_US, and the replace turns
        // this into en-US.
        info["deviceLanguage"] = Locale.getDefault().toString().replace("_", "-")
        info["deviceOS"] = "Android"
        info["deviceOSVersion"] = Build.VERSION.RELEASE
        info["deviceRegion"] = Locale.getDefault().country
        // Passing false asks for the standard-time short name, even while daylight saving time is
        // in effect.
        info["deviceTimeZone"] = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)
        info["deviceType"] = "phone"
        info["deviceWidth"] = context.resources.configuration.screenWidthDp.toString()
        info["deviceGPSStatus"] = getGpsStatus()
        
        info.putAll(extraData)
        
        return info
    }
}
