/*
 * Describes one channel: its categories, icon, action, importance, and an optional sound and
 * NotificationGroup, the only nullable properties.
 */
package com.galratra.android.notificationcenter.models

import androidx.annotation.Keep

@Keep
data class Channel(
    val categories: List<String>,
    val id: String,
    val name: String,
    val token: String,
    val icon: String,
    val action: String,
    val importance: Int,
    val sound: String?,
    val group: NotificationGroup?
)
