/*
 * Exposes one user's notifications from the repository and launches the repository writes for that
 * user on a main-thread scope bound to a single job. onCleared cancels that job, which also
 * cancels any write still running when the ViewModel is cleared.
 */
package com.galratra.android.notificationcenter.viewmodels

import androidx.lifecycle.ViewModel
import com.galratra.android.notificationcenter.NotificationRepository
import com.galratra.android.notificationcenter.dataentities.NotificationWithMeta
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class NotificationListViewModel(
        private val notificationRepository: NotificationRepository,
        private val userId: String,
): ViewModel() {

    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.Main + job)

    override fun onCleared() {
        super.onCleared()
        job.cancel()
    }

    /**
     * Obtained once at construction for the userId the ViewModel was created with.
     */
    val notifications = this.notificationRepository.observeNotifications(userId)

    /**
     * Reads only the current value and returns false while none has arrived yet.
     */
    fun hasUnread(): Boolean = notifications.value?.any { !it.notification.itemRead } ?: false

    /**
     * Each action launches on scope and returns before the repository call completes, so callers
     * get no result back; markAllRead and clearAll return their job, which a caller can join.
     */
    fun markAllRead(): Job =
        scope.launch {
            notificationRepository.markAllAsRead(userId)
        }

    fun markRead(id: String) {
        scope.launch {
            notificationRepository.setNotificationRead(id)
        }
    }

    fun removeNotification(notification: NotificationWithMeta) {
        scope.launch {
            notificationRepository.deleteNotification(notification)
        }
    }

    fun clearAll(): Job =
        scope.launch {
            notificationRepository.deleteAllForUser(userId)
        }
}
