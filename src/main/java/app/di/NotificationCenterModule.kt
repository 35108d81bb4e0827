/*
 * Builds the notification center's dependencies for one fragment. The view model factory captures
 * the repository and the current session's user id. obtainNotificationListViewModel takes that
 * factory, so the factory has to be created first. The view model comes from a ViewModelProvider
 * scoped to the fragment. The analytics tracker is tagged with the notification center module and
 * list screen, and the localizations wrap the localization manager.
 */
package app.di

import androidx.lifecycle.ViewModelProvider
import app.analytics.AnalyticsManager
import app.localization.LocalizationManager
import app.tracking.AnalyticsTracker
import com.galratra.android.notificationcenter.NotificationRepository
import com.galratra.android.notificationcenter.ui.NotificationCenterFragment
import com.galratra.android.notificationcenter.viewmodels.NotificationListViewModel
import com.galratra.android.notificationcenter.viewmodels.NotificationLocalizations
import com.galratra.android.notificationcenter.viewmodels.NotificationViewModelFactory
import com.galratra.android.session.SessionManager

class NotificationCenterModule {

    private val fragment: NotificationCenterFragment

    constructor(fragment: NotificationCenterFragment) {
        this.fragment = fragment
    }

    fun obtainNotificationListViewModel(
        notificationListViewModelFactory: NotificationViewModelFactory
    ): NotificationListViewModel {
        // The provider uses the fragment's ViewModelStore, so an instance that already exists is
        // returned and the factory is called only when none exists yet.
        return ViewModelProvider(fragment, notificationListViewModelFactory)
            .get(NotificationListViewModel::class.java)
    }

    fun createAnalyticsTracker(analyticsManager: AnalyticsManager): AnalyticsTracker {
        return AnalyticsTracker(
            AnalyticsTracker.Companion.Module.NotificationCenter,
            AnalyticsTracker.Companion.Screen.NotificationList,
            analyticsManager)
    }

    fun createNotificationListViewModelFactory(
        notificationRepository: NotificationRepository,
        sessionManager: SessionManager
    ): NotificationViewModelFactory {

        // With no server session, or a session whose userID is null, the factory receives an empty
        // string.
        val userId = sessionManager.getServerSession()?.userID ?: ""

        return NotificationViewModelFactory(notificationRepository, userId)
    }

    fun createLocalizedViewModel(localizationManager: LocalizationManager): NotificationLocalizations {
        return NotificationLocalizations(localizationManager)
    }

}
