/*
 * Wraps a NotificationTarget read from the JSON key "notifications", which stays null when that
 * key is absent.
 */
package com.galratra.android.notificationcenter.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
class Example {

    @field:Expose
    @field:SerializedName("notifications")
    var notifications: NotificationTarget? = null
        private set
}
