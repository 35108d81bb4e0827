/*
 * Empty class kept under code shrinking by @Keep; it serves as the type of NotificationBody.data.
 */
package com.galratra.android.notificationcenter

import androidx.annotation.Keep

@Keep
@Suppress("unused")
class Data {
    // Marker class
}
