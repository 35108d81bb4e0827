package com.galratra.android.models.config

import com.galratra.android.notificationcenter.models.NotificationTarget
import com.google.gson.a.c_2

/**
 * Data class representing the config json.
 */
data class MobileConfig(
    @c_2(a = "ios")
    internal val iOsSettings: Settings,
    @c_2(a = "android")
    val androidSettings: Settings,
    var notifications: NotificationTarget?
)
