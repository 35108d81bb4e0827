/*
 * Builds a fresh JSON object of device details on each addInfo call and nests it under the
 * "device_info" key of the caller's object. The device id, its type and the locale are written
 * first, then each sub-collector adds its fields in array order. One shared instance comes from
 * the lazily created holder.
 */
package sdk.pendo.io.information.collectors

import org.json.JSONObject
import sdk.pendo.io.exceptions.PendoException
import sdk.pendo.io.information.collectors.device.DeviceKeys
import sdk.pendo.io.information.collectors.device.DeviceModelCollector
import sdk.pendo.io.information.collectors.device.NetworkInfoCollector
import sdk.pendo.io.information.collectors.device.ScreenInfoCollector
import sdk.pendo.io.information.collectors.device.SystemInfoCollector
import sdk.pendo.io.utilities.DeviceIdentifier
import sdk.pendo.io.utilities.ErrorLogger
import sdk.pendo.io.utilities.JsonUtil

class DeviceInfoCollector : InfoCollector() {

    companion object {
        val infoKey = "device_info"

        val instance: DeviceInfoCollector by lazy { InstanceHolder.instance }
    }

    private val collectors = arrayOf(
            DeviceModelCollector(),
            ScreenInfoCollector(),
            SystemInfoCollector(),
            NetworkInfoCollector()
    )

    private object InstanceHolder {
        val instance = DeviceInfoCollector()
    }

    private fun buildInfo(): JSONObject {
        val info = JSONObject()

        var deviceId = DeviceIdentifier.getDeviceId()
        // A missing id is logged and replaced with "ERROR", so the device id key is always present
        // in the output.
        if (deviceId == null) {
            ErrorLogger.log(PendoException("Cannot get device id!"))
            deviceId = "ERROR"
        }
        JsonUtil.put(info, DeviceKeys.deviceIdKey(), deviceId)
        JsonUtil.put(info, DeviceKeys.deviceIdTypeKey(), "UUID")
        // Writes the locale's toString form, for example "en_US"; the !! throws if application is
        // still null.
        JsonUtil.put(info, DeviceKeys.localeKey(), application!!.resources.configuration.locale.toString())
        collectors.forEach { infoCollector -> infoCollector.collect(info) }
        return info
    }

    override fun addInfo(json: JSONObject) {
        JsonUtil.put(json, infoKey, buildInfo())
    }
}
