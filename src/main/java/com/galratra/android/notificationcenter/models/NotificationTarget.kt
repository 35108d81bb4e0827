package com.galratra.android.notificationcenter.models

import R8.a_2
import R8.c_2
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
