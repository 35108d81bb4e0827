/*
 * Holds the app-supplied device description and repeats three of its fields under build-info
 * getter names.
 */
package app.sdk.config

data class DeviceInfo(
    val platform : String,
    val platformVersion: String,
    val deviceDetails: String,
    val deviceToken: String
) {
    fun getBuildInfoAppName(): String = deviceDetails
    fun getBuildInfoOs(): String = platform
    fun getBuildInfoVersion(): String = platformVersion
}
