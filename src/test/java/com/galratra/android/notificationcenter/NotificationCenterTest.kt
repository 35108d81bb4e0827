package com.galratra.android.notificationcenter

import com.galratra.android.tap
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galratra.android.R
import com.galratra.android.notificationcenter.NotificationsApplication.Companion.await
import com.galratra.android.notificationcenter.NotificationsApplication.Companion.io
import com.galratra.android.notificationcenter.ui.NotificationCenterActivity
import com.galratra.android.notificationcenter.ui.NotificationCenterFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * J24: the notification center's screen for the signed-in user: the user's notifications of the
 * "today" target listed, read all, a swiped one deleted, then all cleared.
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
        val screen = Robolectric.buildActivity(NotificationCenterActivity::class.java).setup().get()
        val host = screen.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!
        val center = host.childFragmentManager.primaryNavigationFragment as NotificationCenterFragment
        val rows = center.requireView().findViewById<RecyclerView>(R.id.list2)
        assertTrue(await { rows.adapter?.itemCount == 2 && center.viewModel.hasUnread() })

        tap(center.requireView().findViewById<View>(R.id.markAllReadText))
        assertTrue(await { !center.viewModel.hasUnread() })
        center.viewModel.removeNotification(center.viewModel.notifications.value!![0])
        assertTrue(await { rows.adapter?.itemCount == 1 })
        tap(center.requireView().findViewById<View>(R.id.deleteAllText))
        assertTrue(await { center.viewModel.notifications.value?.isEmpty() == true })
        assertEquals(1, io { repository.getUnreadCount("bob") })
    }
}
