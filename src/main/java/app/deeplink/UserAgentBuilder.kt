/*
 * Builds the User-Agent string from a UserAgentData record and caches it. Each setter changes the
 * record and calls rebuild, and toString returns the cached text. The context constructor fills in
 * the device model, manufacturer, Android version, screen width, environment, realm and OLP flag.
 * The record constructor wraps existing data, which toStringFor uses on a copy to vary only the
 * token-request and call-origin fields without touching this builder.
 */
package app.deeplink

import android.content.Context
import android.os.Build
import logging.Logger

class UserAgentBuilder {

    companion object {}

    constructor(agentData: UserAgentData) {
        this.agentData = agentData
        userAgent = rebuild()
    }

    private var agentData: UserAgentData = UserAgentData()
    private var userAgent = ""

    constructor(context: Context, environment: String?, realmId: String?, olp: Boolean) {
        agentData = UserAgentData()
        userAgent = ""

        // A release without a trailing dot gets ".0" appended, so "14" becomes "14.0", while "14."
        // stays as it is.
        var version = Build.VERSION.RELEASE
        if (version.endsWith(".").not()) {
            val updatedVersion = version + ".0"
            Logger.debug("UserAgent", "Altering Android version in User-Agent to accommodate the tablet proxy old: $version, new:$updatedVersion")
            version = updatedVersion
        }
        appendDeviceInfo(version)
        agentData.screenWidth = context.resources.configuration.screenWidthDp.toString()

        agentData.currentEnvironment = environment ?: ""
        agentData.realmId = realmId ?: ""
        agentData.isOLP = olp
        setLoggingMode()
        userAgent = rebuild()
    }

    /**
     * OLP takes precedence: it gives 2, otherwise federated gives 1 and neither gives 0. Flutter
     * login then appends "F", so federated with flutter login yields "1F".
     */
    private fun buildAuthFlags(): String {
        val buff = StringBuilder()
        if (agentData.isOLP) {
            buff.append(2)
        } else {
            if (agentData.isFederated) {
                buff.append(1)
            } else {
                buff.append(0)
            }
        }
        if (agentData.isFlutterLogin) {
            buff.append("F")
        }

        return buff.toString()
    }

    private fun appendDeviceInfo(androidVersion: String) {
        val build = Build.MODEL + " " + Build.MANUFACTURER + " " + androidVersion

        agentData.deviceInfo = build
    }

    @Synchronized
    fun rebuild(): String {
        // Positional indexes place the version name in both product tokens and send the 13th
        // argument, GPS accuracy, into the GPS/ field. Boolean fields render as "1" or "0".
        val uA = String.format("ADPTablet/%1\$s GalraTra/%1\$s ( Android %3\$s) Build/%4\$s sw/%2\$s GPS/%13\$s r/%6\$s f/%7\$s b/%8\$s t/%9\$s e/%10\$s m/%11\$s p/%12\$s o/%14\$s",
                agentData.versionName, agentData.screenWidth,
                agentData.deviceInfo, agentData.buildString, agentData.currentEnvironment,
                agentData.realmId, buildAuthFlags(), if (agentData.isBackground) "1" else "0",
                if (agentData.isTokenRequest) "1" else "0", agentData.experience.value(),
                agentData.myAdpVersion, agentData.precision.value(), agentData.gpsAccuracy.value(),
                agentData.httpCallOrigin.value()
        )

        Logger.debug("UserAgent", "Rebuilt User-Agent: [$uA]")
        return uA
    }

    /**
     * A variant is built only for a token request or a known origin. Otherwise the cached string
     * is returned. The copy lets the variant differ while this builder's data stays unchanged.
     */
    fun toStringFor(isTokenRequest: Boolean, httpCallOrigin: HttpCallOrigin): String {
        return if (isTokenRequest || httpCallOrigin != HttpCallOrigin.UNKNOWN) {
            val gp = agentData.copy()
            gp.isTokenRequest = isTokenRequest
            gp.httpCallOrigin = httpCallOrigin
            UserAgentBuilder(gp).toString()
        } else {
            this.toString()
        }
    }

    /**
     * Skips the rebuild when the mode is already set.
     */
    fun setGps(gps: GpsMode): UserAgentBuilder {
        if (agentData.gpsAccuracy != gps) {
            agentData.gpsAccuracy = gps
            userAgent = rebuild()
        }

        return this
    }

    /**
     * The float is truncated to Int, and the when branches are tried in order. So 500.9 becomes
     * 500 and hits the first range (HIGH), 750 gives MEDIUM, 1000 gives MEDIUM, and negative
     * values or values above 1000 give LOW.
     */
    fun setGpsAccuracy(accuracyInMeters: Float) {
        val lat = accuracyInMeters.toInt()
        val gps = when (lat) {
            in 0..500 -> {
                GpsMode.HIGH
            }
            in 500..1000 -> {
                GpsMode.MEDIUM
            }
            else -> {
                GpsMode.LOW
            }
        }

        this.setGps(gps)

    }

    /**
     * The flag is stored as isBackground and appears as b/1 or b/0.
     */
    fun setEnabledFlag(enabledFlag: Boolean): UserAgentBuilder {
        this.agentData.isBackground = enabledFlag
        userAgent = rebuild()

        return this
    }

    /**
     * The first flag sets isFederated, which buildAuthFlags ignores while OLP is set.
     */
    fun setFlags(enabledFlag: Boolean, olpFlag: Boolean, loginFlag: Boolean): UserAgentBuilder {
        this.agentData.isFederated = enabledFlag
        this.agentData.isOLP = olpFlag
        this.agentData.isFlutterLogin = loginFlag
        userAgent = rebuild()

        return this
    }

    fun setVersion(authVersion: String): UserAgentBuilder {
        this.agentData.myAdpVersion = authVersion
        userAgent = rebuild()

        return this
    }

    /**
     * Precision resets to NONE first. When both flags are true, ON wins because it is applied
     * last. The context constructor calls this with the defaults, which leaves NONE.
     */
    fun setLoggingMode(loggingOff: Boolean = false, loggingOn: Boolean = false): UserAgentBuilder {
        this.agentData.precision = Precision.NONE
        if (loggingOff) {
            this.agentData.precision = Precision.OFF
        }
        if (loggingOn) {
            this.agentData.precision = Precision.ON
        }
        userAgent = rebuild()
        return this
    }

    fun setRealmId(realmId: String): UserAgentBuilder {
        agentData.realmId = realmId
        userAgent = rebuild()

        return this
    }

    fun setExperiment(experiment: AppMode): UserAgentBuilder {
        agentData.experience = experiment
        userAgent = rebuild()

        return this
    }

    override fun toString(): String {
        return userAgent
    }
}
