/*
 * Names a notification group by key and id, with its summary text and token.
 */
package com.galratra.android.notificationcenter.models

import androidx.annotation.Keep

@Keep
data class NotificationGroup(
    val key: String,
    val id: Int,
    val name: String,
    val summaryText: String,
    val summaryToken: String)
