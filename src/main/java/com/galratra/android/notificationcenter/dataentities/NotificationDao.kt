/*
 * Room data-access interface for notifications, covering counts, single and per-user lookups,
 * inserts, updates, read-flag changes and deletes. It also has queries that join each notification
 * to its category, group and target. LiveData results re-emit when the tables they read change,
 * while the other methods block the calling thread. The raw-query methods run SQL built by the
 * caller; for NotificationWithMeta, that SQL must supply the c_ and g_ prefixed columns, as
 * NotificationWithMeta.notificationWithMetaString does.
 */
package com.galratra.android.notificationcenter.dataentities

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery

@Dao
interface NotificationDao {

    @Query("SELECT COUNT(*) FROM notifications")
    fun getNotificationCount(): Long

    /**
     * Caller-built count query, which must return a single numeric column.
     */
    @androidx.room.RawQuery
    fun getNotificationCount(query: SupportSQLiteQuery): Long

    @androidx.room.RawQuery
    fun getNotificationsWithMetaForWidget(query: SupportSQLiteQuery): List<NotificationWithMeta>

    /**
     * Newest first, because rows are sorted by receivedDate descending.
     */
    @Query("SELECT * FROM notifications WHERE userIdHash = :userIdHash ORDER BY receivedDate DESC")
    fun getNotificationsForUser(userIdHash: String): LiveData<List<Notification>>

    @Query("SELECT * FROM notifications WHERE notificationId = :notificationId")
    fun getNotification(notificationId: String): LiveData<Notification>

    @Query("SELECT * FROM notifications WHERE notificationId = :notificationId")
    fun getNotificationForWidget(notificationId: String): Notification

    @Query("SELECT COUNT(*) FROM notifications WHERE userIdHash = :userIdHash AND itemRead == '0'")
    fun getUnreadCount(userIdHash: String): Int

    @Delete
    fun deleteNotification(notification: Notification)

    @Query("DELETE FROM notifications WHERE userIdHash = :userIdHash")
    fun deleteAllForUserIdHash(userIdHash: String)

    /**
     * A row whose notificationId already exists replaces the stored row, so a re-delivered
     * notification also takes the incoming itemRead value.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(plants: List<Notification>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertNotification(notification: Notification): Long

    @Update
    fun updateNotification(notification: Notification)

    /**
     * Returns the number of rows changed, for example 0 when the user has no notifications.
     */
    @Query("UPDATE notifications SET itemRead = 1 WHERE userIdHash = :userIdHash")
    fun markAllNotificationsAsRead(userIdHash: String): Int

    @Query("UPDATE notifications SET itemRead = 1 WHERE notificationId = :notificationId")
    fun markNotificationReadByMessageId(notificationId: String): Int

    @Query("DELETE FROM notifications WHERE notificationId = :notificationId")
    fun deleteNotificationByIdentifier(notificationId: String): Int

    @Query("UPDATE notifications SET itemRead = 1 WHERE id = :id")
    fun setNotificationRead(id: Long)

    /**
     * Joins notification to category by name, category to group by the group's row id, and group
     * to target. Any notification whose chain breaks at one of these steps is left out. Results
     * are filtered by user and target hash, newest first.
     */
    @Transaction
    @Query("SELECT notifications.* FROM notifications " +
            "INNER JOIN notification_category c on c.name = notifications.categoryName " +
            "INNER JOIN notification_group g on g.id = c.groupId " +
            "INNER JOIN notification_targets t on t.id = g.targetId " +
            "WHERE notifications.userIdHash = :userIdHash AND t.hash = :targetName ORDER BY notifications.receivedDate DESC")
    fun getNotificationsWithMeta(userIdHash: String?, targetName: String): LiveData<List<NotificationWithMeta>>

    /**
     * Filters only on the target's hash, which is bound from the userIdHash argument, and keeps
     * the three newest rows.
     */
    @Transaction
    @Query("SELECT notifications.* FROM notifications " +
            "INNER JOIN notification_category c on c.name = notifications.categoryName " +
            "INNER JOIN notification_group g on g.id = c.groupId " +
            "INNER JOIN notification_targets t on t.id = g.targetId " +
            "WHERE t.hash = :userIdHash ORDER BY notifications.receivedDate DESC LIMIT 3")
    fun getNotificationsForWidget(userIdHash: String): List<Notification>

    /**
     * Same joins and filters as the two-argument overload, narrowed to a single category.
     */
    @Transaction
    @Query("SELECT notifications.* FROM notifications " +
            "INNER JOIN notification_category c on c.name = notifications.categoryName " +
            "INNER JOIN notification_group g on g.id = c.groupId " +
            "INNER JOIN notification_targets t on t.id = g.targetId " +
            "WHERE notifications.userIdHash = :userIdHash AND t.hash = :targetName AND notifications.categoryName = :categoryName ORDER BY notifications.receivedDate DESC")
    fun getNotificationsWithMeta(userIdHash: String?, targetName: String, categoryName: String): LiveData<List<NotificationWithMeta>>

}
