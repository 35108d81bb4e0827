/*
 * Tests the notification repository on an in-memory Room database. A target, a group under it and
 * a time-off category are inserted first, because the notifications refer to that category by
 * name. Two notifications are then added for two different hashed user ids. Unread counts are
 * asked for by plain user id, and marking all as read for one user must leave the other user's
 * count unchanged.
 */
package com.galratra.android.notificationcenter

import android.app.Application
import android.content.Context
import androidx.room.Room
import app.localization.LocalizationManager
import app.util.Utils
import com.galratra.android.database.AdpDatabase
import com.galratra.android.notificationcenter.dataentities.Category
import com.galratra.android.notificationcenter.dataentities.Group
import com.galratra.android.notificationcenter.dataentities.Target
import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** J24: the notification center's store, on the app's Room database. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotificationRepositoryTest {

    @Test
    fun savedNotificationsCountAsUnreadForTheirUserUntilAllAreMarkedRead() {
        val context: Context = RuntimeEnvironment.getApplication()
        // The database is in memory and accepts main-thread queries, so the repository can be
        // called directly without a background thread. Nothing outlives db.close().
        val db = Room.inMemoryDatabaseBuilder(context, AdpDatabase::class.java).allowMainThreadQueries().build()
        val targetId = db.getTargetDao().insertTarget(Target(null, "NotificationCenter", "h"))
        val groupId = db.getGroupDao().insertGroup(
            Group(null, 1, targetId, "timeoff", "Time off", "TB_timeoff", "", "", "icon", "icon", "", "list", 0, 0))
        // The category's name must match the categoryName passed to addNotification below, and the
        // category hangs under the group and target ids just returned.
        db.getCategoryDao().insertCategory(Category(null, groupId, "timeoffRequest"))
        val localization = LocalizationManager(context, context.getSharedPreferences("l", 0), File(context.filesDir, "l"))
        val repository = NotificationRepository(db.getNotificationDao(), localization, Gson())

        repository.addNotification(notificationId = "m1", title = "Request", body = "Approved",
            categoryName = "timeoffRequest", userIdHash = Utils.sha256("user1"), data = "{}")
        repository.addNotification(notificationId = "m2", title = "Request", body = "Denied",
            categoryName = "timeoffRequest", userIdHash = Utils.sha256("user2"))

        // Rows store Utils.sha256 of the id, yet getUnreadCount is given the raw id. A count of 1
        // therefore means the repository hashes the id it is given before matching.
        assertEquals(1, repository.getUnreadCount("user1"))
        // markAllAsRead is a suspend function, hence runBlocking. It returns the number of rows it
        // changed: 1 for this user.
        assertEquals(1, runBlocking { repository.markAllAsRead("user1") })
        assertEquals(0, repository.getUnreadCount("user1"))
        assertEquals(1, repository.getUnreadCount("user2"))
        db.close()
    }
}
