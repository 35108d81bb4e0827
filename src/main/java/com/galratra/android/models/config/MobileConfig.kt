package com.galratra.android.models.config

import com.galratra.android.notificationcenter.models.NotificationTarget
import com.google.gson.annotations.SerializedName

/**
 * Data class representing the config json.
 */
data class MobileConfig(
    @SerializedName(a = "ios")
    internal val iOsSettings: Settings,
    @SerializedName(a = "android")
    val androidSettings: Settings,
    var notifications: NotificationTarget?
)
