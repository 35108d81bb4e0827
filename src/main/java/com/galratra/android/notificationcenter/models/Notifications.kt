/*
 * Pairs the channel list with an optional map of targets keyed by name.
 */
package com.galratra.android.notificationcenter.models

import androidx.annotation.Keep

@Keep
data class Notifications(
    val channels: List<Channel>,
    val targets: Map<String, NotificationTarget>?
)
