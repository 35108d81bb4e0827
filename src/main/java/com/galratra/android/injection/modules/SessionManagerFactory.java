/*
 * Builds an AdpLifecycleHandler through AppModule.provideAdpApplicationController from the
 * Application, a SessionManager, an AnalyticsTracker and a DynamicShortcutManager. get() resolves
 * those four providers left to right, so a throw from one leaves the later ones unasked, and no
 * result is cached between calls. JsonStoreFactory builds the DynamicShortcutManager type, and it
 * in turn needs SharedPreferences and Moshi.
 */
package com.galratra.android.injection.modules;

import android.app.Application;
import com.galratra.android.AdpLifecycleHandler;
import com.galratra.android.session.SessionManager;
import analytics2.AnalyticsTracker;
import app.shortcut.DynamicShortcutManager;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SessionManagerFactory implements Factory<AdpLifecycleHandler> {
    private final AppModule appModule;
    private final Provider<Application> applicationProvider;
    /**
     * Resolved as an input on each get(). No factory in this set produces SessionManager.
     */
    private final Provider<SessionManager> sessionManagerProvider;
    private final Provider<AnalyticsTracker> analyticsTrackerProvider;
    private final Provider<DynamicShortcutManager> dynamicShortcutManagerProvider;

    public SessionManagerFactory(AppModule appModule,
            Provider<Application> applicationProvider,
            Provider<SessionManager> sessionManagerProvider,
            Provider<AnalyticsTracker> analyticsTrackerProvider,
            Provider<DynamicShortcutManager> dynamicShortcutManagerProvider) {
        this.appModule = appModule;
        this.applicationProvider = applicationProvider;
        this.sessionManagerProvider = sessionManagerProvider;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
        this.dynamicShortcutManagerProvider = dynamicShortcutManagerProvider;
    }

    @Override
    public AdpLifecycleHandler get() {
        return provideSessionManager(appModule, applicationProvider.get(), sessionManagerProvider.get(), analyticsTrackerProvider.get(), dynamicShortcutManagerProvider.get());
    }

    public static SessionManagerFactory create(AppModule appModule,
            Provider<Application> applicationProvider,
            Provider<SessionManager> sessionManagerProvider,
            Provider<AnalyticsTracker> analyticsTrackerProvider,
            Provider<DynamicShortcutManager> dynamicShortcutManagerProvider) {
        return new SessionManagerFactory(appModule, applicationProvider, sessionManagerProvider, analyticsTrackerProvider, dynamicShortcutManagerProvider);
    }

    /**
     * Despite its name, this method takes a SessionManager as input and returns an
     * AdpLifecycleHandler. The module method it calls is provideAdpApplicationController.
     */
    public static AdpLifecycleHandler provideSessionManager(AppModule appModule, Application application, SessionManager sessionManager, AnalyticsTracker analyticsTracker, DynamicShortcutManager dynamicShortcutManager) {
        // A null AdpLifecycleHandler from the module throws NullPointerException. The four
        // arguments are passed on without checks.
        return Preconditions.checkNotNullFromProvides(appModule.provideAdpApplicationController(application, sessionManager, analyticsTracker, dynamicShortcutManager));
    }
}
