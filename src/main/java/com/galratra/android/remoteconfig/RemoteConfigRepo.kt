/*
 * Keeps one current MobileConfig, read at startup from JSON cached in shared preferences or, if
 * none is stored, built from Firebase Remote Config. Construction then starts fetchAndActivate and
 * registers a real-time update listener; a successful fetch and every update call
 * buildMobileConfig, which parses the remote keys with Gson, replaces config, saves it to the
 * cache and reapplies the analytics configs. The companion reads the same cache key for callers
 * that have no repository.
 */
package com.galratra.android.remoteconfig

import android.content.SharedPreferences
import app.analytics.AnalyticsManager
import logging.Logger2
import app.util.Utils.fromJsonOrNull
import com.welnolor.android.core.analytics.models.AnalyticsConfig
import com.galratra.android.notificationcenter.models.Notifications
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.gson.Gson

/**
 * Builds the [MobileConfig] from Firebase Remote Config values and caches it in shared preferences.
 */
@Suppress("SpellCheckingInspection")
class RemoteConfigRepo(
    private val mRemoteConfig: FirebaseRemoteConfig,
    private val mGson: Gson,
    private val sharedPreferences: SharedPreferences,
    private val analyticsManager: AnalyticsManager
) : MobileConfigSource {

    /**
     * Has no initializer; init assigns it first, and each later buildMobileConfig call replaces
     * it.
     */
    override var config: MobileConfig

    init {
        val mobileConfig = getMobileConfig(sharedPreferences = sharedPreferences, gson = mGson)
        // The cached copy wins at startup and is used until a fetch or update rebuilds it; only an
        // empty cache forces an immediate build.
        this.config = mobileConfig ?: buildMobileConfig()

        Logger2.logger.info(CLASS_NAME, "Before fetchAndActivate()")
        // Completes after init returns; a failed task is only logged, and config keeps its startup
        // value.
        mRemoteConfig.fetchAndActivate().addOnCompleteListener {
            Logger2.logger.info(CLASS_NAME, "fetchAndActivate() onComplete")
            it.exception?.let { exception ->
                Logger2.logger.error(
                    CLASS_NAME,
                    "fetchAndActivate() exception", exception
                )
            } ?: run {
                Logger2.logger.info(
                    CLASS_NAME,
                    "fetchAndActivate() onCompleteListener with task result: ${it.result}"
                )
                // The returned value is ignored here because buildMobileConfig already assigns and
                // saves config.
                buildMobileConfig()
            }
        }

        mRemoteConfig.addOnConfigUpdateListener(object : ConfigUpdateListener {
            override fun onUpdate(configUpdate: ConfigUpdate) {
                buildMobileConfig()
            }

            override fun onError(error: FirebaseRemoteConfigException) {
                Logger2.logger.error(
                    CLASS_NAME,
                    "Remote config onConfigUpdateError", error
                )
            }
        })
    }

    /**
     * All parsing happens before the assignment, so a parse failure throws before config, the
     * cache or analytics are touched.
     */
    private fun buildMobileConfig(): MobileConfig {
        val nativeConfigJson = mRemoteConfig.getString("android_native_config")
        val notificationsJson = mRemoteConfig.getString("android_notifications")
        val androidOLPConfigsJson = mRemoteConfig.getString("android_olp_config")
        val analyticsConfigJson = mRemoteConfig.getString("analytics_config")
        val alternateEnvironmentConfigJson = mRemoteConfig.getString("alternate_environment_config")

        // A null result is not replaced here; the !! in the constructor call below throws for it.
        val mobileSettings = mGson.fromJson(nativeConfigJson, Settings::class.java)
        val notificationsSettings = mGson.fromJsonOrNull(
            notificationsJson,
            Notifications::class.java
        )

        // Both arrays are required: a null parse makes toList throw instead of giving an empty
        // list.
        val olpListOfConfig = mGson.fromJson(androidOLPConfigsJson, Array<AndroidOLPConfig>::class.java).toList()
        val analyticsListOfConfig = mGson.fromJson(analyticsConfigJson, Array<AnalyticsConfig>::class.java).toList()

        // Falls back to a default instance whenever fromJsonOrNull yields null, so this field is
        // never null.
        val alternateEnvironmentConfig =
            mGson.fromJsonOrNull(alternateEnvironmentConfigJson, AlternateEnvironmentConfig::class.java)?: AlternateEnvironmentConfig()

        Logger2.logger.info(
            CLASS_NAME,
            "initMobileConfigWithRemoteConfigVals() mobileSettings = $mobileSettings, notifications settings = $notificationsSettings"
        )

        config = MobileConfig(
            androidSettings = mobileSettings!!,
            notifications = notificationsSettings,
            androidOLPConfigs = olpListOfConfig,
            analyticsConfig = analyticsListOfConfig,
            alternateEnvironmentConfig= alternateEnvironmentConfig
        )
        // Saving the whole object lets the next startup restore every field, notifications and
        // alternate environment included, before any fetch.
        saveMobileConfig(config)
        // Cleared before the loop, so each rebuild applies the current analytics configs in list
        // order onto cleared filters.
        analyticsManager.clearDisabledFilters()
        for (analyticsConfig in config.analyticsConfig) {
            analyticsManager.applyAnalyticsConfig(analyticsConfig)
        }

        return config
    }

    private fun saveMobileConfig(mobileConfig: MobileConfig) {
        val prefEdit = sharedPreferences.edit()
        val configJson = mGson.toJson(mobileConfig)
        prefEdit.putString(SHARED_PREFERENCE_MOBILE_CONFIG_KEY, configJson)
        // apply() updates memory at once and writes to disk in the background.
        prefEdit.apply()
    }

    companion object {
        private const val CLASS_NAME = "FirebaseRemoteConfigRepo"
        private const val RC_UPDATE_STEMP = "RC_UPDATE_galratra"
        private const val RC_UPDATE_SUFFIX = ""
        private const val SHARED_PREFERENCE_MOBILE_CONFIG_KEY = "sp_mobileConfig"

        fun getRemoteConfigUpdateKey(): String {
            return "$RC_UPDATE_STEMP$RC_UPDATE_SUFFIX"
        }

        /**
         * Reads only the cache, with no fetch, listener or analytics calls, and returns null when
         * nothing was saved.
         */
        fun loadMobileConfig(sharedPreferences: SharedPreferences, mGson: Gson): MobileConfig? {
            return getMobileConfig(sharedPreferences, mGson)
        }

        private fun getMobileConfig(sharedPreferences: SharedPreferences, gson: Gson): MobileConfig? {
            var mobileConfig: MobileConfig? = null
            val lastValues: String? = getValuesFromSharedPreferences(sharedPreferences)

            if (lastValues != null) {
                // Malformed cached JSON makes Gson throw here, which in init aborts construction.
                mobileConfig = gson.fromJson(lastValues, MobileConfig::class.java)
            }
            return mobileConfig
        }

        private fun getValuesFromSharedPreferences(sharedPreferences: SharedPreferences): String? {
            return sharedPreferences.getString(SHARED_PREFERENCE_MOBILE_CONFIG_KEY, null).also {
                if (null == it) {
                    Logger2.logger.warn(
                        CLASS_NAME,
                        "getValuesFromSharedPreferences() mobileConfigJson is null!"
                    )
                }
            }
        }
    }
}
