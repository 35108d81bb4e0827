/*
 * Static setters that Dagger members injection uses to fill the dependency fields of a
 * PunchBroadcastReceiver. Each method writes one argument into one field of the given receiver and
 * checks nothing, so a null argument is stored as is. The receiver's fields must be reachable from
 * this package for these assignments to compile.
 */
package com.galratra.android.selrator;

import com.galratra.android.AdpLifecycleHandler;
import com.galratra.android.push.ADPNotificationCoordinator;
import com.galratra.android.session.SessionManager;

import analytics2.AnalyticsTracker;

import app.localization.LocalizationManager;

import dagger.MembersInjector;

public abstract class PunchBroadcastReceiverMembersInjector implements MembersInjector {
    public static void injectPreferences(PunchBroadcastReceiver instance, LocalizationManager prefs) {
        instance.localizationManager = prefs;
    }

    public static void injectPushService(PunchBroadcastReceiver instance, ADPNotificationCoordinator pushService) {
        instance.mADPNotificationCoordinator = pushService;
    }

    /**
     * Stores the AdpLifecycleHandler in the field mLifecycleHandler.
     */
    public static void injectAppConfig(PunchBroadcastReceiver instance, AdpLifecycleHandler lifecycleHandler) {
        instance.mLifecycleHandler = lifecycleHandler;
    }

    /**
     * Receives the PunchManager that SelraTorManagerFactory.get() produces when Dagger resolves
     * it.
     */
    public static void injectSyncManager(PunchBroadcastReceiver instance, PunchManager punchManager) {
        instance.mPunchManager = punchManager;
    }

    public static void injectSessionManager(PunchBroadcastReceiver instance, SessionManager sessionManager) {
        instance.mSessionManager = sessionManager;
    }

    /**
     * Writes the AnalyticsTracker into mobileAnalytics. No other field is touched.
     */
    public static void injectLocationProvider(PunchBroadcastReceiver instance, AnalyticsTracker analyticsTracker) {
        instance.mobileAnalytics = analyticsTracker;
    }
}
