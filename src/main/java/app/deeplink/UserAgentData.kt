/*
 * Groups version, device, environment, flag and mode values into one mutable record whose fields
 * all have defaults, so it can be built empty and filled in later.
 */
package app.deeplink

/**
 * As a data class, equals, hashCode and copy cover all sixteen fields.
 */
data class UserAgentData(
    var versionName: String = "25.26.0",
    var screenWidth: String = "",
    var deviceInfo: String = "",
    var buildString: String = "12263.G",
    var currentEnvironment: String = "",
    var realmId: String = "",
    var isFederated: Boolean = false,
    var isOLP: Boolean = false,
    var isFlutterLogin: Boolean = false,
    var isBackground: Boolean = false,
    var isTokenRequest: Boolean = false,
    var experience: AppMode = AppMode.CLASSIC,
    var myAdpVersion: String = "NA",
    var precision: Precision = Precision.NONE,
    var gpsAccuracy: GpsMode = GpsMode.OFF,
    var httpCallOrigin: HttpCallOrigin = HttpCallOrigin.UNKNOWN
)
