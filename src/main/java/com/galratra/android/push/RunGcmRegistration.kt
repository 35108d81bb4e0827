/*
 * Immutable holder of device type, OS, name, client and notification token, kept from shrinking.
 */
package com.galratra.android.push

import androidx.annotation.Keep

@Keep
data class RunGcmRegistration (
    val deviceType: String,
    val deviceOS: String,
    val deviceName: String,
    val deviceClient: String,
    val notificationToken: String
)
