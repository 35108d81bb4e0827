package blackbox

/** Hands the SDK the device's fraud-check blackbox when its configuration is built. */
fun interface DeviceBlackBoxProvider {
    fun getDeviceBlackBox(): String
}
