/*
 * Room result type that combines one notification row with its category and group rows. Room fills
 * the lateinit fields from the result columns. It reads category fields under the c_ prefix and
 * group fields under the g_ prefix, so their id, name and groupId columns don't collide with the
 * notification's own.
 */
package com.galratra.android.notificationcenter.dataentities

import androidx.room.Embedded

class NotificationWithMeta {
    @Embedded
    lateinit var notification: Notification

    /**
     * Reading this before Room has filled it throws UninitializedPropertyAccessException.
     */
    @Embedded(prefix = "c_")
    lateinit var category: Category

    @Embedded(prefix = "g_")
    lateinit var group: Group

    companion object {
        // Selects notifications with their category and group columns, prefixed to match the embedded fields
        const val notificationWithMetaString: String = "SELECT notifications.*, " +
                "g.id as g_id, g.groupId as g_groupId, g.targetId as g_targetId, " +
                "g.name as g_name, g.title as g_title, g.token as g_token, g.subtitle as g_subtitle, " +
                "g.subtitleToken as g_subtitleToken, g.icon as g_icon, g.selectedIcon as g_selectedIcon, " +
                "g.action as g_action, g.type as g_type, g.itemOrder as g_itemOrder, g.headerOrder as g_headerOrder, " +
                "c.id as c_id, c.groupId as c_groupId, c.name as c_name, " +
                "c.expirationMinutes as c_expirationMinutes, c.maxItems as c_maxItems, c.showDelete as c_showDelete, " +
                "c.allowReadFlag as c_allowReadFlag, c.showReadFlag as c_showReadFlag " +
                "from notifications " +
                "INNER JOIN notification_category c on c.name = notifications.categoryName " +
                "INNER JOIN notification_group g on g.id = c.groupId " +
                "INNER JOIN notification_targets t on t.id = g.targetId "
    }
}
