/*
 * Sets dependencies on an AdpFcmListenerService by writing straight into its fields, with one
 * static method for each dependency: a notification coordinator, an analytics manager, a mobile
 * config source, a session manager and shared preferences. The methods hold no state, do no checks
 * and may run in any order. Each one overwrites its target field, so a null argument leaves that
 * field null. The class is abstract and declares no instance methods of its own.
 */
package com.galratra.android.push;

import android.content.SharedPreferences;

import app.analytics.AnalyticsManager;

import com.galratra.android.remoteconfig.MobileConfigSource;
import com.galratra.android.session.SessionManager;

public abstract class FcmListenerServiceInjector implements dagger.MembersInjector {

    public static void injectNotificationHandler(AdpFcmListenerService instance,
                                                 ADPNotificationCoordinator notificationHandler) {
        instance.mADPNotificationCoordinator = notificationHandler;
    }

    public static void injectAnalyticsClient(AdpFcmListenerService instance,
                                             AnalyticsManager analyticsClient) {
        instance.mAnalyticsManager = analyticsClient;
    }

    public static void injectMobileConfigSource(AdpFcmListenerService instance,
                                                MobileConfigSource mobileConfigSource) {
        // The config source goes into the field named mRemoteConfigRepo, so search for that field
        // name, not the parameter type, to trace where it is set.
        instance.mRemoteConfigRepo = mobileConfigSource;
    }

    public static void injectSessionManager(AdpFcmListenerService instance,
                                            SessionManager sessionManager) {
        instance.sessionManager = sessionManager;
    }

    public static void injectSharedPreferences(AdpFcmListenerService instance,
                                               SharedPreferences sharedPreferences) {
        instance.mSharedPreferences = sharedPreferences;
    }
}
