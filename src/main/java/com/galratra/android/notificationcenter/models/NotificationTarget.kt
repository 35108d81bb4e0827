/*
 * Holds the list of top-level Groups for one target; Notifications maps target keys to these.
 */
package com.galratra.android.notificationcenter.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
class NotificationTarget {

    @field:Expose
    @field:SerializedName("groups")
    var groups: List<Group>? = null
        private set
}
