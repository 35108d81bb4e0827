package app.featureflags

import strings.StringUtils
import logging.Logger2
import app.prefs.SplitSharedPreferences
import com.galratra.android.models.journey.ServerSession
import com.google.gson.JsonArray
import com.google.gson.JsonParseException
import com.google.gson.JsonParser

/**
 * A manager class for fetching feature flags from shared preferences
 *
 */
class FeatureFlagManager(private val sharedPreferencesManager: SplitSharedPreferences) {
    companion object

    /**
     * Checks if a feature flag is enabled.
     *
     * @param flagString The name of the feature flag to check.
     * @return `true` if the feature flag is enabled, `false` otherwise.
     */
    fun isFeatureEnabled(
        flagString: String,
    ): Boolean {

        try {
            val flag =
                sharedPreferencesManager.getString(
                    "flutter_feature_flags",
                    "{}"
                )
            // An absent preference or a missing "flags" key yields an empty array, so every flag
            // reads as disabled.
            val flagJson = JsonParser.parseString(flag ?: "{}")?.asJsonObject?.get("flags")?.asJsonArray ?: JsonArray()
            for (featureFlag in flagJson) {
                // Requires an exact flagName match and a flagStatus of exactly "enabled"; other
                // statuses are off.
                if (featureFlag.asJsonObject["flagName"]?.takeIf { it.isJsonPrimitive }?.asString == flagString && featureFlag.asJsonObject["flagStatus"]?.takeIf { it.isJsonPrimitive }?.asString == "enabled") {
                    return true
                }
            }
        } catch (e: JsonParseException) {
            // Stored text that is not valid JSON reads as disabled rather than throwing.
            return false
        }
        return false
    }

    fun getFeatureFlags(): JsonArray {
        return try {
            val flag =
                sharedPreferencesManager.getString(
                    "flutter_feature_flags",
                    "{}"
                )
            JsonParser.parseString(flag ?: "{}")?.asJsonObject?.get("flags")?.asJsonArray ?: JsonArray()
        } catch (e: Exception) {
            // Any failure is logged and gives an empty array instead of propagating.
            Logger2.logger.log("FeatureFlagManager", "Error retrieving feature flags: ${e.message}")
            JsonArray()
        }
    }

    /**
     * Gets the user's region from the server session or shared preferences.
     *
     * @param session The server session containing user information, or null.
     * @return The user's region, or null if not found.
     */
    fun getRegion(session: ServerSession?): String? {
        // The session's region takes precedence; the stored one is used only when that is null.
        val region = session?.myadpRegion ?: sharedPreferencesManager.getString("myadp_region", null)
        return region
    }

    /**
     * Saves the user's region to shared preferences if it's not blank.
     *
     * @param session The server session containing the user's region, or null.
     */
    fun saveRegion(session: ServerSession?) {

        val region = session?.myadpRegion
        // Null or blank regions never overwrite a stored one.
        if (region != null && !StringUtils.isBlank(region)) {
            sharedPreferencesManager.storeString("myadp_region", region)
        }
    }
    /**
     * Saves the feature flags to shared preferences.
     *
     * @param flags The feature flags as a JSON string.
     */
    fun saveFeatureFlags(flags: String?) {
        if (flags != null) {
            // Stored as given without validation; malformed JSON only shows up when read back.
            sharedPreferencesManager.storeString("flutter_feature_flags", flags)
        }
    }
}
