package app.tracking

import app.analytics.AnalyticsManager
import app.analytics.AnalyticsParam
import app.analytics.BundleUtils
import com.galratra.android.notificationcenter.dataentities.NotificationWithMeta

/**
 * The user interactions of one module's screen (the notification center's list): each is sent as
 * a "UserInteraction" with the module as its category, what was done as its action, the
 * notification's category (or the screen) as its label, and a count as its value where one is
 * given.
 */
class AnalyticsTracker(
    private val module: Module,
    private val screen: Screen,
    private val analyticsManager: AnalyticsManager,
) {
    companion object {
        enum class Module { NotificationCenter }
        enum class Screen { NotificationList }
    }

    fun trackSwipeDelete(notification: NotificationWithMeta) = track("SwipeDelete", notification.notification.categoryName)

    fun trackDeleteAll(count: Int?) = track("DeleteAll", null, count)

    fun trackMarkAllRead(count: Int?) = track("MarkAllRead", null, count)

    fun trackNotificationRead(notification: NotificationWithMeta) = track("Read", notification.notification.categoryName)

    fun trackNotificationOpened(notification: NotificationWithMeta) = track("Opened", notification.notification.categoryName)

    private fun track(action: String, label: String?, count: Int? = null) {
        val parameters = BundleUtils.createBundle(
            AnalyticsParam.Category to module.name,
            AnalyticsParam.Action to action,
            AnalyticsParam.Label to (label ?: screen.name),
            AnalyticsParam.value to count?.toLong(),
        )
        analyticsManager.send("UserInteraction", parameters)
    }
}
