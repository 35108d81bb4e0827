package app.notifications.ui

import androidx.recyclerview.widget.DiffUtil
import com.galratra.android.notificationcenter.dataentities.NotificationWithMeta

/**
 * Two rows are the same item when their stored notifications share an id, and show the same
 * contents while the notifications are equal (a read flag that changed rebinds the row).
 */
internal class NotificationDiffCallback : DiffUtil.ItemCallback<NotificationWithMeta>() {
    override fun areItemsTheSame(oldItem: NotificationWithMeta, newItem: NotificationWithMeta) =
        oldItem.notification.id == newItem.notification.id

    override fun areContentsTheSame(oldItem: NotificationWithMeta, newItem: NotificationWithMeta) =
        oldItem.notification == newItem.notification
}
