/*
 * Turns remote config flags and one stored preference into feature on/off answers, and each query
 * logs the flag it read. Most flags are disable switches, so a true value turns the feature off,
 * and a missing value sets the default feature by feature.
 */
package com.galratra.android

import com.galratra.android.remoteconfig.MobileConfigSource
import logging.Logger2
import app.prefs.SplitSharedPreferences

class FeatureManager(
    private val remoteConfigRepo: MobileConfigSource,
    private val sharedPreferencesManager: SplitSharedPreferences
) {
    /**
     * The config reference is taken once at construction, and every method reads that same object
     * rather than asking the source again.
     */
    private var mobileConfig = remoteConfigRepo.config

    fun isFlutterLoginEnabled(): Boolean {
        Logger2.log("FeatureManager", "disableOneUXLogin RemoteConfig value: ${mobileConfig?.androidSettings?.disableOneUXLogin}")
        // Both conditions must hold: a null disable flag counts as not disabled, and the stored
        // preference defaults to false, so with no stored choice the answer is false.
        return (mobileConfig.androidSettings.disableOneUXLogin?.not() ?: true) && sharedPreferencesManager.getBoolean("enable_flutter_login", false)
    }

    fun useMobileConfigApi(): Boolean {
        // A missing value counts as not disabled, so the API is used unless the config sends true.
        val disableMobileConfig  = mobileConfig.androidSettings.disableMobileConfigAPI ?: false
        Logger2.log("FeatureManager", "useMobileConfigApi get() with disableMobileConfigApi value: $disableMobileConfig")
        return !disableMobileConfig
    }

    fun usePunchRetractionAvailability(): Boolean {
        val disablePunchRetraction = mobileConfig.androidSettings.disableQCPunchRetraction
        Logger2.log("FeatureManager", "usePunchRetractionAvailability get() with disablePunchRetraction value: " +
                "$disablePunchRetraction")
        // Unlike the other flags, a missing value here counts as disabled, so the feature is off
        // unless the config explicitly sends false.
        return !(disablePunchRetraction ?: true)
    }

    fun useQCEntryOverrides(): Boolean {
        val disableQCEntryOverrides = mobileConfig.androidSettings.disableQCEntryOverrides
        Logger2.log("FeatureManager", "useQCEntryOverrides get() with disableQCEntryOverrides value: " +
                "$disableQCEntryOverrides")
        return !(disableQCEntryOverrides ?: false)
    }

    fun useQCWorkType(): Boolean {
        val disableQCWorkType = mobileConfig.androidSettings.disableQCWorkType
        Logger2.log("FeatureManager", "useQCWorkType get() with disableQCWorkType value: " +
                "$disableQCWorkType")
        return !(disableQCWorkType ?: false)
    }

    fun setUseFlutterLogin(useFlutterLogin: Boolean) {
        // The if covers only the log call; the preference is stored whether or not the flag is
        // set.
        if (SessionConstants.enabledFlag)
            Logger2.log("FeatureManager", "Setting useFlutterLogin to: $useFlutterLogin")
        sharedPreferencesManager.storeBoolean("enable_flutter_login", useFlutterLogin)
    }

    companion object
}
