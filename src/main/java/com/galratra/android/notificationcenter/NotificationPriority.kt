package com.galratra.android.notificationcenter

/** The priority a saved notification gets when its caller gives none. */
enum class NotificationPriority(val priority: Int) {
    MEDIUM_PRIORITY(0)
}
