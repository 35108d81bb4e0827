package com.galratra.android.notificationcenter.models

import R8.a_2
import R8.c_2
import androidx.annotation.Keep

/**
 * Holds one NotificationTarget, which stays null unless set within this class.
 */
@Keep
class Example {

    @field:a_2
    @field:c_2("notifications")
    var notifications: NotificationTarget? = null
        private set
}
