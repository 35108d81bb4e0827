/*
 * Immutable value holding one notification's fields; every field is non-null, and @Keep retains
 * the class and its members under code shrinking.
 */
package com.galratra.android.notificationcenter

import androidx.annotation.Keep

@Keep
data class NotificationBody(
    val allowDelete: Boolean,
    val body: String,
    val category: String,
    val data: Data,
    val deeplink: String,
    val groupID: String,
    val groupName: String,
    val id: String,
    val read: Boolean,
    val receivedDate: String,
    val subtitle: String,
    val title: String
)
