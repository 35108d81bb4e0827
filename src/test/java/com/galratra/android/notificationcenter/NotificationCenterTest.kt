/*
 * Drives the notification center screen through one user's session. Three notifications are saved
 * off the main thread, two for the signed-in user and one for another user, and then the activity
 * is built. Every later step polls with await before acting, because the list, the view model and
 * the database update asynchronously. In order, the test marks everything read, swipes the first
 * row with hand-made touch events until its Delete layer shows, lifts the finger to remove that
 * row, and clears the rest. Finally it checks that the other user's notification is still unread.
 */
package com.galratra.android.notificationcenter

import com.galratra.android.tap
import com.galratra.android.touch
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.galratra.android.R
import com.galratra.android.notificationcenter.NotificationsApplication.Companion.await
import com.galratra.android.notificationcenter.NotificationsApplication.Companion.io
import com.galratra.android.notificationcenter.ui.NotificationCenterActivity
import com.galratra.android.notificationcenter.ui.NotificationCenterFragment
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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
                // Each row's userIdHash is the user id passed through normalizeText. The third row
                // belongs to a different user, so the signed-in user's list should show only two
                // rows.
                repository.addNotification(notificationId = id, title = "Time off", body = "Approved",
                    categoryName = "timeoffRequest", userIdHash = user.normalizeText())
            }
        }
        val screen = Robolectric.buildActivity(NotificationCenterActivity::class.java).setup().get()
        val host = screen.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!
        // The list fragment is not the activity's container fragment itself. It is reached as the
        // primary navigation fragment of that container's child fragment manager.
        val center = host.childFragmentManager.primaryNavigationFragment as NotificationCenterFragment
        val rows = center.requireView().findViewById<RecyclerView>(R.id.list2)
        // This passes only once the adapter holds the two rows of the signed-in user and the view
        // model also reports unread ones.
        assertTrue(await { rows.adapter?.itemCount == 2 && center.viewModel.hasUnread() })

        tap(center.requireView().findViewById<View>(R.id.markAllReadText))
        assertTrue(await { !center.viewModel.hasUnread() })
        // A finger swipes the first row left (once the read rows show): its front layer uncovers "Delete" behind it, and the row goes.
        assertTrue(await { (rows.adapter as ListAdapter<*, *>).currentList == center.viewModel.notifications.value })
        // Advancing the main looper's clock by one second lets delayed posts run, so row 0 is laid
        // out before its bounds are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val row = rows.getChildAt(0) as ViewGroup
        val delete = ArrayList<View>().also { row.findViewsWithText(it, "Delete", View.FIND_VIEWS_WITH_TEXT) }.single()
        // The Delete label sits two levels inside its row. The ViewGroup holding that label's
        // layer keeps the swipeable front layer at index 1.
        val front = (delete.parent.parent as ViewGroup).getChildAt(1)
        val start = Rect().also { row.getGlobalVisibleRect(it) }
        val time = SystemClock.uptimeMillis()
        // Every event shares one down time and the row's vertical center. The RecyclerView
        // therefore sees a single gesture that moves only along x.
        fun touch(action: Int, x: Float) = touch(rows, time, action, x, start.exactCenterY())
        touch(MotionEvent.ACTION_DOWN, start.right - 10f)
        // Each 16 ms frame moves the finger a tenth of the row's width to the left. For a row
        // spanning 0 to 1080, the finger starts at 1070 and ends at 1070 - 8 × 108 = 206.
        for (step in 1..8) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            touch(MotionEvent.ACTION_MOVE, start.right - 10f - step * start.width() / 10f)
        }
        rows.draw(Canvas()) // the next frame, which Robolectric does not draw by itself
        val shown = Rect().also { delete.getGlobalVisibleRect(it) }
        val moved = Rect().also { front.getGlobalVisibleRect(it) }
        // The Delete label must lie wholly right of the moved front layer and be vertically
        // centered within it. This shows that the front slid left to uncover it.
        assertTrue("$shown $moved", shown.left >= moved.right && shown.centerY() in moved.top..moved.bottom)
        // The finger lifts 10 px in from the row's left edge, further left than the last move, so
        // the gesture ends as a swipe across most of the row.
        touch(MotionEvent.ACTION_UP, start.left + 10f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(await { rows.adapter?.itemCount == 1 })
        tap(center.requireView().findViewById<View>(R.id.deleteAllText))
        assertTrue(await { center.viewModel.notifications.value?.isEmpty() == true })
        // Clearing all affects only the signed-in user's rows, so the other user's single
        // notification still counts as unread.
        assertEquals(1, io { repository.getUnreadCount("bob") })
    }
}
