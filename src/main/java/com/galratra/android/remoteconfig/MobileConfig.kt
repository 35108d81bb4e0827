/*
 * Groups the Android settings, notifications, OLP and analytics config lists and alternate
 * environment config into one object that Gson writes to and reads back from the cache.
 */
package com.galratra.android.remoteconfig

import androidx.annotation.Keep
import com.welnolor.android.core.analytics.models.AnalyticsConfig
import com.galratra.android.notificationcenter.models.Notifications
import com.google.gson.annotations.SerializedName

@Keep
data class MobileConfig(
    @SerializedName("android")
    val androidSettings: Settings,
    var notifications: Notifications?,

    // Config values that are not part of "android"
    val androidOLPConfigs: List<AndroidOLPConfig>,
    val analyticsConfig: List<AnalyticsConfig>,
    var alternateEnvironmentConfig: AlternateEnvironmentConfig = AlternateEnvironmentConfig()

)
