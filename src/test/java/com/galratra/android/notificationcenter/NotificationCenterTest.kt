package com.galratra.android.notificationcenter

import app.di.NotificationCenterModule
import com.galratra.android.notificationcenter.NotificationsApplication.Companion.await
import com.galratra.android.notificationcenter.NotificationsApplication.Companion.io
import com.galratra.android.notificationcenter.ui.NotificationCenterFragment
import com.galratra.android.notificationcenter.viewmodels.NotificationListViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * J24: the notification center's list, as its module builds it for the signed-in user: the
 * user's notifications of the "today" target, read all, a swiped one deleted, then all cleared.
 * (The screen's views bind through the app's data binding mapper, which is still out of the build.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = NotificationsApplication::class)
class NotificationCenterTest {

    @Test
    fun listsTheUsersNotificationsReadsAllDeletesASwipedOneAndClearsAll() {
        val app = RuntimeEnvironment.getApplication() as NotificationsApplication
        app.signIn("ana")
        val repository = app.getAppComponent().getNotificationCenter()
        io {
            for ((id, user) in listOf("m1" to "ana", "m2" to "ana", "m3" to "bob")) {
                repository.addNotification(notificationId = id, title = "Time off", body = "Approved",
                    categoryName = "timeoffRequest", userIdHash = user.normalizeText())
            }
        }
        val list = NotificationCenterModule(NotificationCenterFragment())
            .createNotificationListViewModelFactory(repository, app.getAppComponent().getSessionManager())
            .create(NotificationListViewModel::class.java)
        list.notifications.observeForever { }
        assertTrue(await { list.notifications.value?.size == 2 && list.hasUnread() })

        list.markAllRead()
        assertTrue(await { !list.hasUnread() })
        list.removeNotification(list.notifications.value!![0])
        assertTrue(await { list.notifications.value?.size == 1 })
        list.clearAll()
        assertTrue(await { list.notifications.value?.isEmpty() == true })
        assertEquals(1, io { repository.getUnreadCount("bob") })
    }
}
