package com.galratra.android.models.config

import com.galratra.android.notificationcenter.models.NotificationTarget
import com.google.gson.annotations.SerializedName

/**
 * Data class representing the config json.
 */
data class MobileConfig(
    @SerializedName("ios")
    internal val iOsSettings: Settings,
    @SerializedName("android")
    val androidSettings: Settings,
    var notifications: NotificationTarget?
)
