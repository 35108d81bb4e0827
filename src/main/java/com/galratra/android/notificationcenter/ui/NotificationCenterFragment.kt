/*
 * Shows the notification list in a RecyclerView and handles the actions on it. onCreateView
 * injects the dependencies, inflates the header binding and calls bindData. bindData attaches a
 * left-swipe handler, wires the two buttons and observes the view model's list to refresh the
 * adapter and the header's highlighted and expanded flags. Swipes, the bulk actions and opening an
 * item each dismiss the matching system notification, change data through the view model and
 * report to the analytics tracker; the bulk actions also refresh the widget. Work that must wait
 * on the view model runs in the fragment's own main-thread coroutine scope.
 */
package com.galratra.android.notificationcenter.ui

import app.notifications.ui.NotificationAdapter
import app.tracking.AnalyticsTracker as NotificationAnalytics
import android.content.Intent
import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.galratra.android.GalraTraApplication
import com.galratra.android.ViewResourceIds
import com.galratra.android.notificationcenter.dataentities.Notification
import com.galratra.android.notificationcenter.dataentities.NotificationWithMeta
import com.galratra.android.notificationcenter.viewmodels.NotificationListViewModel
import com.galratra.android.notificationcenter.viewmodels.NotificationLocalizations
import com.galratra.android.push.AdpFcmListenerService
import com.galratra.android.session.SessionManager
import com.galratra.android.ui.BaseActivity
import com.galratra.android.ui.IntentForwardingActivity
import com.galratra.android.widget.NotificationWidgetUtils
import app.databinding.NotificationHeaderBinding
import di.DaggerNotificationComponent
import app.di.NotificationCenterModule
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import logging.Logger

class NotificationCenterFragment : Fragment() {
    /**
     * The injected fields are filled in onCreateView, and reading any of them before the inject
     * call throws because they are lateinit.
     */
    @Inject
    lateinit var notificationLocalizations: NotificationLocalizations

    @Inject
    lateinit var viewModel: NotificationListViewModel

    @Inject
    lateinit var session: SessionManager

    @Inject
    lateinit var notificationAnalytics: NotificationAnalytics

    /**
     * A SupervisorJob lets one failed launch end without cancelling the scope, so later swipes and
     * button actions can still start coroutines. Dispatchers.Main keeps binding and widget updates
     * on the UI thread.
     */
    private val job = SupervisorJob()
    private val coroutineScope = CoroutineScope(Dispatchers.Main + job)

    companion object {
        const val MAX_DISPLAY_COUNT = 8
    }

    /**
     * Only positive os_id values are passed to the push service, and zero or below are skipped.
     * The call is also skipped when the fragment has no activity, because there is then no context
     * to cancel with.
     */
    private fun cancelSystemNotification(notification: Notification) {
        if (notification.os_id > 0) {
            val ctx = activity?.applicationContext
            if (ctx != null) {
                AdpFcmListenerService.cancelNotification(ctx, notification.os_id)
            }
        }
    }

    /**
     * Called by the observer for every emitted list. A null or empty list leaves the adapter's
     * previous list in place and only collapses and unhighlights the header.
     */
    private fun submitNotifications(
        adapter: NotificationAdapter,
        binding: NotificationHeaderBinding,
        fragment: NotificationCenterFragment,
        notifications: List<NotificationWithMeta>?,
    ) {
        if (notifications.isNullOrEmpty()) {
            Logger.info("NotificationCenterFragment", "No notifications to display")
            binding.expanded = false
            binding.highlighted = false
        } else {
            adapter.submitList(notifications)

            binding.highlighted = fragment.viewModel.hasUnread()
            // This reads the view model's current value rather than the parameter. A null value
            // gives null ?: true = true, so expanded becomes false, while a non-empty value gives
            // expanded = true.
            binding.expanded = !(fragment.viewModel.notifications.value?.isEmpty() ?: true)
        }
    }

    /**
     * Only the item's primaryView is selected, drawn and cleared, so the swipe slides that view
     * while the rest of the item stays in place.
     */
    private fun attachSwipeHelper(binding: NotificationHeaderBinding) {
        val fragment = this@NotificationCenterFragment
        ItemTouchHelper(
            object :
                ItemTouchHelper.Callback() {
                override fun onSelectedChanged(
                    viewHolder: RecyclerView.ViewHolder?,
                    actionState: Int,
                ) {
                    if (viewHolder != null) {
                        // The cast assumes every view holder comes from NotificationAdapter. A
                        // null holder, which is what arrives when the swipe goes idle, is skipped.
                        val itemViewHolder = viewHolder as NotificationAdapter.ViewHolder
                        getDefaultUIUtil().onSelected(itemViewHolder.primaryView)
                    }
                }

                override fun getMovementFlags(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                ): Int {
                    // Left swipe is the only movement: drag flags are 0 and onMove returns false,
                    // so items cannot be reordered.
                    val swipeFlags = ItemTouchHelper.LEFT
                    return makeMovementFlags(0, swipeFlags)
                }

                override fun onChildDraw(
                    c: Canvas,
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    dX: Float,
                    dY: Float,
                    actionState: Int,
                    isCurrentlyActive: Boolean,
                ) {
                    getDefaultUIUtil().onDraw(
                        c,
                        recyclerView,
                        (viewHolder as NotificationAdapter.ViewHolder).primaryView,
                        dX,
                        dY,
                        actionState,
                        isCurrentlyActive,
                    )
                }

                override fun clearView(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                ) {
                    getDefaultUIUtil().clearView((viewHolder as NotificationAdapter.ViewHolder).primaryView)
                }

                override fun onChildDrawOver(
                    c: Canvas,
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    dX: Float,
                    dY: Float,
                    actionState: Int,
                    isCurrentlyActive: Boolean,
                ) {
                    getDefaultUIUtil().onDrawOver(
                        c,
                        recyclerView,
                        (viewHolder as NotificationAdapter.ViewHolder).primaryView,
                        dX,
                        dY,
                        actionState,
                        isCurrentlyActive,
                    )
                }

                override fun onSwiped(
                    viewHolder: RecyclerView.ViewHolder,
                    direction: Int,
                ) {
                    val notification =
                        (viewHolder as NotificationAdapter.ViewHolder).notification
                    // A holder without a notification is ignored. Removal runs in a coroutine, so
                    // the analytics event is sent without waiting for it to finish.
                    if (notification != null) {
                        // Swiping removes the notification and dismisses its system notification
                        cancelSystemNotification(notification.notification)
                        fragment.coroutineScope.launch {
                            fragment.viewModel.removeNotification(notification)
                        }
                        fragment.notificationAnalytics.trackSwipeDelete(notification)
                    }
                }

                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder,
                ): Boolean {
                    return false
                }
            },
        ).attachToRecyclerView(binding.list2)
    }

    private fun bindData(
        adapter: NotificationAdapter,
        binding: NotificationHeaderBinding,
    ) {
        attachSwipeHelper(binding)

        // Set up button click listeners
        val fragment = this@NotificationCenterFragment
        // markAllReadClickListener runs onClearAllClicked, which marks everything read, while
        // deleteAllClickListener runs onMarkAllReadClicked, which deletes everything.
        binding.markAllReadClickListener = View.OnClickListener { onClearAllClicked(fragment, it) }
        binding.deleteAllClickListener = View.OnClickListener { onMarkAllReadClicked(fragment, it) }

        // Initial state; updated by the observer below
        binding.highlighted = viewModel.hasUnread()
        binding.expanded = true

        // Observe on viewLifecycleOwner so observers are cleaned up when the fragment view is destroyed
        viewModel.notifications.observe(viewLifecycleOwner) { notifications ->
            submitNotifications(adapter, binding, fragment, notifications)
        }
    }

    private fun onClearAllClicked(
        fragment: NotificationCenterFragment,
        view: View?,
    ) {
        fragment.clearAllNotifications()
    }

    /**
     * Cancels all system notifications, deletes all notifications and refreshes the widget.
     */
    private fun onMarkAllReadClicked(
        fragment: NotificationCenterFragment,
        view: View?,
    ) {
        // Dismiss the system notifications of all listed notifications
        fragment.viewModel.notifications.value?.forEach { notifWithMeta ->
            cancelSystemNotification(notifWithMeta.notification)
        }
        // The count is taken before clearAll, so it is the number of notifications deleted.
        val deletedCount = fragment.viewModel.notifications.value?.size
        fragment.coroutineScope.launch {
            // join waits for the deletion job, so the analytics event and the widget refresh come
            // only after the deletion; clearAll must therefore return a Job.
            fragment.viewModel.clearAll().join()
            fragment.notificationAnalytics.trackDeleteAll(deletedCount)

            // Refresh the widget so deleted notifications don't appear in it
            activity?.let { NotificationWidgetUtils.notifyWidgetDataChanged(it) }
        }
    }

    private fun clearAllNotifications() {
        // Dismiss the system notifications of all listed notifications
        viewModel.notifications.value?.forEach { notifWithMeta ->
            cancelSystemNotification(notifWithMeta.notification)
        }
        coroutineScope.launch {
            viewModel.markAllRead().join()
            // Unlike the delete path, the size reported here is read after markAllRead finishes,
            // so it is the list size after the update.
            notificationAnalytics.trackMarkAllRead(viewModel.notifications.value?.size)

            // Refresh the widget so the read state updates
            activity?.let { NotificationWidgetUtils.notifyWidgetDataChanged(it) }
        }
    }

    /**
     * Marks the item read, sends read and opened events, dismisses its system notification and
     * then hands the item's deeplink to IntentForwardingActivity under the "Deeplink" extra.
     * markRead receives the id as a string: for example, id 42 is passed as "42".
     */
    fun openNotification(notificationWithMeta: NotificationWithMeta) {
        // Mark as read when the notification is opened
        viewModel.markRead(notificationWithMeta.notification.id.toString())
        notificationAnalytics.trackNotificationRead(notificationWithMeta)

        notificationAnalytics.trackNotificationOpened(notificationWithMeta)
        cancelSystemNotification(notificationWithMeta.notification)

        val context = activity?.baseContext
        val intent = Intent(context, IntentForwardingActivity::class.java)
        intent.putExtra("Deeplink", notificationWithMeta.notification.deeplink)
        // NEW_TASK is required because the activity is started from the base context rather than
        // from an activity. CLEAR_TOP closes any activities above an existing
        // IntentForwardingActivity in that task.
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP,
        )
        context?.startActivity(intent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Injection has to come before bindData and the action bar setup, which read viewModel and
        // notificationLocalizations.
        DaggerNotificationComponent.builder()
            .notificationCenterModule(NotificationCenterModule(this))
            .appComponent(GalraTraApplication.appComponent)
            .build()
            .inject(this)
        val binding = NotificationHeaderBinding.inflate(inflater, container, false)
        val arrayAdapter = NotificationAdapter(this)
        binding.list2.adapter = arrayAdapter

        // The action bar lines that follow cast the host to BaseActivity and throw
        // ClassCastException if the fragment sits in any other activity.
        bindData(arrayAdapter, binding)

        (activity as BaseActivity).supportActionBar?.title = notificationLocalizations.getTitle()
        (activity as BaseActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as BaseActivity).supportActionBar?.setHomeAsUpIndicator(ViewResourceIds.homeIndicator)
        (activity as BaseActivity).supportActionBar?.setDisplayShowHomeEnabled(true)

        return binding.root
    }
}
