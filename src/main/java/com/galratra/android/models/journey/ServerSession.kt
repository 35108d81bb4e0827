/*
 * Holds the session settings a server returns for a journey: endpoint URLs, kill switches, feature
 * toggles and user data. Gson turns it into and out of a generic map by going through JSON text.
 * getFeatureFlags reads only the first object of the "featureFlags" array in myAdpFeatureFlags and
 * logs under LOGTAG whenever it returns null.
 */
package com.galratra.android.models.journey

import com.google.gson.annotations.SerializedName
import com.google.gson.Gson
import com.google.gson.JsonObject
import logging.Logger
import com.google.gson.reflect.TypeToken

/**
 * Gson reads and writes the springboardJourney property under the capitalised key
 * "SpringboardJourney", so maps passed to fromMap or produced by toMap use that key.
 */
data class ServerSession(
    @SerializedName("SpringboardJourney")
    var springboardJourney: SpringboardJourney,
    val apiServerURL: String,
    val associateOID: String,
    val orgOID: String,
    val encKey: String,
    var headers: List<Any> = mutableListOf(),
    var links: MutableList<Link> = mutableListOf(),
    var tncAccepted: Boolean = false,
    var showDebugConsole: Boolean? = null,
    var userID: String? = null,
    var commonMaffURL: String? = null,
    var translationAPIBaseURL: String? = null,
    var translationAPIURI: String? = null,
    var localeMaffURL: String? = null,
    var logoutURL: String? = null,
    var reviewRequestKillSwitchAndroid: Boolean = false,
    var rdbxAPIServerURL: String? = null,
    var rdbxServerURL: String? = null,
    val cordovaAllowedHosts: CordovaAllowedHosts = CordovaAllowedHosts(),
    val interceptionRules: InterceptionRules = InterceptionRules(),
    var deviceRegistrationUri: String? = null,
    var formattedName: String? = null,
    var communicationHubAddDefaultDevice: String? = null,
    var androidAppVersion: String? = null,
    var rdbxRules: RdbxRules? = null,
    var mobileManifestURL: String? = null,
    var userProfile: JsonObject? = null,
    var mobileBankRoutingServiceUri: String? = null,
    var paycardIngoKillSwitch: Boolean? = false,
    var accessClockTransferKillSwitch: Boolean? = false,
    var outboundSSOAuthURI: String? = null,
    var disableOnlineTimeTransferNFC: Boolean? = false,
    var disableOnlineTimeTransferQR: Boolean? = false,
    var disableOnlineTimeMapLocator: Boolean? = false,
    var disableOfflineTimeTransferNFC: Boolean? = false,
    var disableOfflineTimeTransferQR: Boolean? = false,
    var backgroundTokenAuthURI: String? = "",
    var backgroundTokenAPIURI: String? = "",
    var perfCachedManifest: Boolean? = false,
    var rdbxRulesSuccessful: Boolean? = null,
    var useSharedLogin: Boolean? = null,
    var useFlutterLogin: Boolean? = null,
    var miniAppServerURL: String? = null,
    var mobileConfigurationAPI: String? = null,
    var cached: Boolean? = null,
    var myadpRegion: String? = null,
    var myAdpFeatureFlags: JsonObject? = null
) {
    companion object {
        /**
         * Map keys must match the JSON names of the properties, because the map is first written
         * as JSON and then parsed as a ServerSession.
         */
        fun fromMap(gson: Gson, map: Map<String, Any?>): ServerSession {
            // The anonymous TypeToken subclass gives Gson the target type to parse into.
            return gson.fromJson(gson.toJson(map), object : TypeToken<ServerSession>() {}.type)
        }

        val LOGTAG = "ServerSession"
    }

    fun toMap(gson: Gson): Map<String, Any?> {
        // With a default Gson, null properties are left out of the map and numbers come back as
        // Double.
        return gson.fromJson(gson.toJson(this), object : TypeToken<Map<String, Any?>>() {}.type)
    }

    // Returns the first entry of the "featureFlags" array, or null if it is missing or empty.
    fun getFeatureFlags(): JsonObject? {
        // The try turns a "featureFlags" value that is not an array, or a first entry that is not
        // an object, into a logged null instead of a thrown exception.
        return try {
            val featureFlagsArray = myAdpFeatureFlags?.getAsJsonArray("featureFlags")
            if (featureFlagsArray != null && featureFlagsArray.size() > 0) {
                // For {"featureFlags":[{"a":true},{"b":false}]} this returns {"a":true}, and the
                // later entries are ignored.
                featureFlagsArray[0].asJsonObject
            } else {
                Logger.error(LOGTAG, "Feature flags array is empty or null")
                null
            }
        } catch (e: Exception) {
            Logger.error(LOGTAG, "Error parsing feature flags: ${e.message}")
            null
        }
    }
}
