/*
 * Made through Builder, which needs both the module and the app component before build. inject
 * sets four things on the fragment in this order: localizations from the localization manager, the
 * list view model, the session manager and an analytics tracker on the telemetry. Each inject call
 * asks the module and the app component again, so this component holds nothing built by an earlier
 * call.
 */
package di;

import app.di.NotificationCenterModule;
import app.injection.AppComponent;
import com.galratra.android.notificationcenter.ui.NotificationCenterFragment;
import dagger.internal.Preconditions;

/**
 * Injects the notification center's fragment: its localizations, list view model (made from the
 * user's notifications), session and analytics tracker, built by {@link NotificationCenterModule}
 * from what the app component provides.
 */
public final class DaggerNotificationComponent {
    private final NotificationCenterModule notificationCenterModule;
    private final AppComponent appComponent;

    private DaggerNotificationComponent(NotificationCenterModule notificationCenterModule, AppComponent appComponent) {
        this.notificationCenterModule = notificationCenterModule;
        this.appComponent = appComponent;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void inject(NotificationCenterFragment fragment) {
        fragment.setNotificationLocalizations(
                notificationCenterModule.createLocalizedViewModel(appComponent.getLocalizationManager()));
        // The factory is made first from the notification center and the session manager, then
        // handed to the module to obtain the view model.
        fragment.setViewModel(notificationCenterModule.obtainNotificationListViewModel(
                notificationCenterModule.createNotificationListViewModelFactory(
                        appComponent.getNotificationCenter(), appComponent.getSessionManager())));
        fragment.setSession(appComponent.getSessionManager());
        fragment.setNotificationAnalytics(notificationCenterModule.createAnalyticsTracker(appComponent.getTelemetry()));
    }

    public static final class Builder {
        private NotificationCenterModule notificationCenterModule;
        private AppComponent appComponent;

        private Builder() {
        }

        public Builder notificationCenterModule(NotificationCenterModule notificationCenterModule) {
            // Fails at once on null, so a missing argument shows here rather than at build.
            this.notificationCenterModule = Preconditions.checkNotNull(notificationCenterModule);
            return this;
        }

        public Builder appComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }

        public DaggerNotificationComponent build() {
            // Throws when either setter was never called.
            Preconditions.checkBuilderRequirement(notificationCenterModule, NotificationCenterModule.class);
            Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
            return new DaggerNotificationComponent(notificationCenterModule, appComponent);
        }
    }
}
