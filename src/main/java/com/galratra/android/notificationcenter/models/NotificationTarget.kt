package com.galratra.android.notificationcenter.models

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2
import androidx.annotation.Keep

/**
 * groups is null until set inside the class; check before iterating.
 */
@Keep
class NotificationTarget {

    @field:a_2
    @field:c_2("groups")
    var groups: List<Group>? = null
        private set
}
