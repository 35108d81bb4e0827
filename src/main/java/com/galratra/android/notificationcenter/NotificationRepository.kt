/*
 * Stores, counts, queries, marks and deletes notification rows through the DAO, matching rows on
 * userIdHash against the caller's user id after normalizeText. Counting and widget listing build
 * raw SQL text and pass it as a SimpleSQLiteQuery, while the other operations call fixed DAO
 * methods. Suspend operations move DAO work onto Dispatchers.IO, and the blocking variants wrap
 * them in runBlocking, which stalls the calling thread until the work finishes. JSON output runs
 * from getNotificationsJson through getNotificationsForWidget to the companion's toJson, which
 * fills a NotificationBody, serializes it with Gson and parses the text back into a JSONObject.
 */
package com.galratra.android.notificationcenter

import androidx.lifecycle.LiveData
import app.deeplink.DeepLinkUtils
import app.localization.LocalizationManager
import logging.Logger2
import com.galratra.android.notificationcenter.dataentities.Notification
import com.galratra.android.notificationcenter.dataentities.NotificationDao
import com.galratra.android.notificationcenter.dataentities.NotificationWithMeta
import com.google.gson.Gson
import androidx.sqlite.db.SimpleSQLiteQuery
import java.text.SimpleDateFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class NotificationRepository(
    private val notificationDao: NotificationDao,
    private val localizationManager: LocalizationManager,
    private val gson: Gson
) {
    /**
     * Any null text argument becomes an empty string before the row is built, so stored text
     * columns are never null; id is passed through as given, including null.
     */
    fun addNotification(
            id: Long? = null,
            notificationId: String,
            priority: Int = NotificationPriority.MEDIUM_PRIORITY.priority,
            title: String? = "",
            body: String? = "",
            categoryName: String? = "",
            deepLink: String? = "",
            userIdHash: String? = "",
            data: String? = "") {

        val notification = Notification(
                id,
                notificationId,
                priority,
                title ?: "",
                body ?: "",
                categoryName ?: "",
                deepLink ?: "",
                data ?: "",
                userIdHash ?: "")

        notificationDao.insertNotification(notification)
    }

    /**
     * Appends the unread filter only when asked. For example, unreadOnly = true produces "SELECT
     * count(*) FROM notifications WHERE userIdHash = '<normalized id>' AND itemRead = 0". The call
     * blocks on runBlocking until the IO query returns, and the DAO result is narrowed with toInt.
     */
    fun countNotifications(userId: String, unreadOnly: Boolean = false): Int {
        var count = 0

        var query = "SELECT count(*) FROM notifications WHERE userIdHash = '${userId.normalizeText()}'"

        val queryBuilder = StringBuilder(query)

        // unread only
        if (unreadOnly) {
            queryBuilder.append(" AND itemRead = 0")
        }

        query = queryBuilder.toString()

        val sql = SimpleSQLiteQuery(query)

        runBlocking {
            withContext(Dispatchers.IO) {
                count = notificationDao.getNotificationCount(sql).toInt()
            }
        }

        return count
    }

    ///
    /// I don't care if it is unread
    ///
    fun countAllNotifications(userId: String): Int {
        // Uses the default unreadOnly = false, so read and unread rows are both counted;
        // countNotifications already blocks, and the async wrapper adds a second runBlocking
        // layer.
        var count = 0

        runBlocking {
            async {
                count = countNotifications(userId = userId)
            }.await()
        }

        return count
    }




    fun observeNotifications(userId: String?): LiveData<List<NotificationWithMeta>> {

        val targetName = "today"

        // A null user id becomes "" before normalizing, and the DAO query is always scoped to the
        // "today" target.
        return notificationDao.getNotificationsWithMeta((userId ?: "").normalizeText(), targetName)
    }

    /**
     * Joins each notification to its category by name, the category to its group and the group to
     * its target, then filters on target name and normalized user. Group and category columns are
     * aliased with g_ and c_ prefixes so their id, groupId and name columns stay distinct from
     * each other and from the notifications columns. An empty categoryName adds no category
     * filter.
     */
    fun getNotificationsForWidget(userId: String?,
                                  targetName: String = "today",
                                  categoryName: String = "",
                                  unreadOnly: Boolean = false): List<NotificationWithMeta> {

        // single quotes are doubled so the names cannot break out of the SQL string literals
        var query = "SELECT notifications.*, g.id as g_id, g.groupId as g_groupId, g.targetId as g_targetId, g.name as g_name, g.title as g_title, g.token as g_token, g.subtitle as g_subtitle, g.subtitleToken as g_subtitleToken, g.icon as g_icon, g.selectedIcon as g_selectedIcon, g.action as g_action, g.type as g_type, g.itemOrder as g_itemOrder, g.headerOrder as g_headerOrder, " +
            "c.id as c_id, c.groupId as c_groupId, c.name as c_name, c.expirationMinutes as c_expirationMinutes, c.maxItems as c_maxItems, c.showDelete as c_showDelete, c.allowReadFlag as c_allowReadFlag, c.showReadFlag as c_showReadFlag " +
            "from notifications " +
            "INNER JOIN notification_category c on c.name = notifications.categoryName " +
            "INNER JOIN notification_group g on g.id = c.groupId " +
            "INNER JOIN notification_targets t on t.id = g.targetId " +
            " WHERE t.name = '${targetName.replace("'", "''")}' AND notifications.userIdHash = '${(userId ?: "").normalizeText()}' "


        val queryBuilder = StringBuilder(query)

        if (categoryName.isNotEmpty()) {
            // Quote doubling turns a name such as a'b into 'a''b' in the SQL.
            queryBuilder.append(" AND notifications.categoryName = '${categoryName.replace("'", "''")}'")
        }

        // unread only
        if (unreadOnly) {
            queryBuilder.append(" AND notifications.itemRead = 0")
        }

        // Rows come back newest first by receivedDate.
        query = queryBuilder.append(" ORDER BY notifications.receivedDate desc").toString()

        // Logs the complete SQL text, including the normalized user value.
        Logger2.logger.log("NotificationRepository", "getNotificationsForWidget() | SQL = $query")

        val sql = SimpleSQLiteQuery(query)

        return notificationDao.getNotificationsWithMetaForWidget(sql)
    }

    fun getNotificationsJson(userId: String): JSONObject {

        // Relies on the defaults: "today" target, every category, read and unread rows, newest
        // first.
        val notifications = getNotificationsForWidget(userId)

        val notificationArray = JSONArray()

        notifications.forEach {notification ->
            val notificationObject = notification.toJson(localizationManager, gson)
            notificationArray.put(notificationObject)
        }


        // The result has the shape {"notifications":[...]}, with array order taken from the query.
        val notificationResults = JSONObject().put("notifications", notificationArray)

        return notificationResults
    }


    // region Unread Count

    suspend fun fetchUnreadCount(userId: String): Int {
        var count = 0

        withContext(Dispatchers.IO) {
            // The user id is normalized here, so callers pass the raw id.
            count = notificationDao.getUnreadCount(userId.normalizeText())
            Logger2.logger.log("NotificationRepository", "Unread count returned: $count")

        }

        return count
    }




    /**
     * Blocks the calling thread until fetchUnreadCount finishes on IO.
     */
    fun getUnreadCount(userId: String): Int {
        var count = 0

        runBlocking {
            async {
                count = fetchUnreadCount(userId)
            }.await()
        }

        return count
    }

    // endregion Unread Count


    // region mark read / delete



    suspend fun markAllAsRead(userId: String): Int {
        var count = 0

        withContext(Dispatchers.IO) {
            // Returns the number of rows the DAO reports as updated.
            count = notificationDao.markAllNotificationsAsRead(userId.normalizeText())
        }

        return count
    }

    suspend fun markReadByMessageId(messageId: String): Int {
        var count = 0

        withContext(Dispatchers.IO) {
            // messageId is passed unchanged, with no normalizeText step, unlike the user-id
            // methods.
            count = notificationDao.markNotificationReadByMessageId(messageId)
        }

        return count
    }

    /**
     * Blocks until the update finishes and discards the updated-row count.
     */
    fun markMessageRead(messageId: String) {

        runBlocking {
            markReadByMessageId(messageId)
        }

    }

    suspend fun deleteAllForUser(userId: String) {

        withContext(Dispatchers.IO) {
            notificationDao.deleteAllForUserIdHash(userId.normalizeText())
        }
    }

    suspend fun deleteNotification(notificationWithMeta: NotificationWithMeta) {

        // Only the embedded notification entity is handed to the DAO; the group and category data
        // are not used.
        val notification = notificationWithMeta.notification

        withContext(Dispatchers.IO) {
            notificationDao.deleteNotification(notification)
        }
    }

    suspend fun deleteByIdentifier(notificationId: String): Int {
        var count = 0

        withContext(Dispatchers.IO) {
            count =  notificationDao.deleteNotificationByIdentifier(notificationId)
        }

        return count
    }

    // endregion  mark read / delete

    suspend fun setNotificationRead(notificationId: String) {


        withContext(Dispatchers.IO) {
            // The identifier must be a decimal database id: "42" becomes 42L, while a non-numeric
            // string throws NumberFormatException, which propagates to the caller.
            val dbId: Long = notificationId.toLong()
            notificationDao.setNotificationRead(dbId)
        }
    }



    companion object {

        /**
         * Private extension in the companion, so the localization manager and Gson come in as
         * arguments instead of from the repository's fields.
         */
        private fun NotificationWithMeta.toJson(localizationManager: LocalizationManager, gson: Gson): JSONObject {

            // A new formatter is created for every call and uses the default locale and time zone.
            val dateFormatter = SimpleDateFormat("MM-dd-yyyy HH:mm:ss") // e.g. "06-13-2023 10:36:28"

            val dateCreated = dateFormatter.format(this.notification.receivedDate.time)

            // The visible title comes from the group's token when it resolves, otherwise from the
            // group name; the notification's own title goes into the last field.
            val notificationTitle = localizationManager.getStringOrDefault(this.group.token, this.group.name)

            val notificationObject = NotificationBody(
                this.category.showDelete,
                this.notification.body,
                this.notification.categoryName,
                Data(),
                DeepLinkUtils.buildAppLink(this.notification.deeplink),
                this.group.id.toString(),
                notificationTitle,
                this.notification.notificationId,
                this.notification.itemRead,
                dateCreated,
                this.group.subtitle,
                this.notification.title
                ).run {
                gson.toJson(this)
            }

            // Gson writes the body as JSON text, and JSONObject parses that text back into an
            // object the JSONArray can hold.
            return JSONObject(notificationObject)
        }
    }

}
