package com.galratra.android.notificationcenter.viewmodels

import androidx.lifecycle.ViewModel
import com.galratra.android.notificationcenter.NotificationRepository
import com.galratra.android.notificationcenter.dataentities.NotificationWithMeta
import kotlinx.coroutines.B0_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.d0_2
import kotlinx.coroutines.launch

class NotificationListViewModel(
        private val notificationRepository: NotificationRepository,
        private val userId: String,
): ViewModel() {

    private val job = B0_2.b(null, 1, null)
    private val scope = CoroutineScope(d0_2.b() + job)

    /**
     * Observed once per view model, always for the userId it was built with.
     */
    private val notifications = this.notificationRepository.observeNotifications(userId)

    fun getNotifications() = notifications

    /**
     * False while the observed value is still null, and also when every item has been read.
     */
    fun hasUnread(): Boolean = notifications.value?.any { !it.notification.itemRead } ?: false

    /**
     * Each action launches on scope and returns before the repository call completes, so callers
     * get no result back.
     */
    fun markAllRead() {
        scope.launch {
            notificationRepository.markAllRead(userId)
        }
    }

    fun markRead(id: String) {
        scope.launch {
            notificationRepository.setNotificationRead2(id)
        }
    }

    fun removeNotification(notification: NotificationWithMeta) {
        scope.launch {
            notificationRepository.deleteNotification2(notification)
        }
    }

    fun clearAll() {
        scope.launch {
            notificationRepository.deleteAllForUser(userId)
        }
    }
}
