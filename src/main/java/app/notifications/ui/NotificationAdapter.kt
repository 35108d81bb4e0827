/*
 * Shows notifications in a RecyclerView through data binding. ListAdapter diffs submitted lists
 * with NotificationDiffCallback. onCreateViewHolder inflates the notification_item layout into a
 * binding without attaching it to the parent. onBindViewHolder hands each item and the owning
 * fragment to ViewHolder.bind, which fills the binding.
 */
package app.notifications.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.NotificationCenterBindingBase
import com.galratra.android.LayoutIds
import com.galratra.android.notificationcenter.dataentities.NotificationWithMeta
import com.galratra.android.notificationcenter.ui.NotificationCenterFragment
import com.galratra.android.notificationcenter.viewmodels.NotificationItemViewModel

internal class NotificationAdapter(
    private val mFragment: NotificationCenterFragment
) : ListAdapter<NotificationWithMeta, NotificationAdapter.ViewHolder>(
    NotificationDiffCallback()
) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        val binding: NotificationCenterBindingBase =
            DataBindingUtil.inflate(
                inflater,
                LayoutIds.notification_item,
                parent,
                false
            )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItem(holder, position)
    }

    private fun bindItem(holder: ViewHolder, position: Int) {

        val notification = getItem(position)
        // Stores the item on the row view as its tag, so it can be read back from the view alone.
        holder.itemView.tag = notification
        // !! throws a NullPointerException if the list holds a null entry at this position.
        holder.bind(mFragment, notification!!)
    }

    class ViewHolder(private val binding: NotificationCenterBindingBase) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * The right-hand layout is exposed read-only and the left-hand one is kept private; both
         * are fixed when the holder is created.
         */
        var primaryView: View = binding.rightLayout
            private set
        private var secondaryView: View = binding.leftLayout
        var notification: NotificationWithMeta? = null
            private set

        fun bind(frag: NotificationCenterFragment, notification: NotificationWithMeta) {
            this.notification = notification
            // A new item view model is built on every bind, so a recycled row keeps nothing from
            // its previous notification.
            binding.viewModel = NotificationItemViewModel(notification, frag.notificationLocalizations)
            binding.fragment = frag
            // Applies the bindings now rather than on the next frame, so the recycled row shows
            // the new data at once.
            binding.executePendingBindings()
        }
    }
}
