/*
 * Each of the four setters assigns one lateinit property of the provider straight through its
 * field. A property read before its setter has run throws UninitializedPropertyAccessException.
 */
package com.galratra.android.widget;

import analytics2.AnalyticsTracker;
import app.localization.LocalizationManager;
import app.prefs.SplitSharedPreferences;
import com.galratra.android.notificationcenter.NotificationRepository;

/**
 * Static setters that write the dependencies of NotificationWidgetProvider into its fields.
 */
public abstract class NotificationWidgetProviderInjector {

    /**
     * onUpdate reads localizationManager, so this setter must run before any update is handled.
     */
    public static void injectLocalizationManager(NotificationWidgetProvider instance, LocalizationManager localizationManager) {
        instance.localizationManager = localizationManager;
    }

    public static void injectAnalyticsTracker(NotificationWidgetProvider instance, AnalyticsTracker analyticsTracker) {
        instance.analyticsTracker = analyticsTracker;
    }

    /**
     * Each call replaces any earlier value, so the last repository passed in is the one kept.
     */
    public static void injectNotificationRepository(NotificationWidgetProvider instance, NotificationRepository notificationRepository) {
        instance.notificationRepository = notificationRepository;
    }

    public static void injectSplitSharedPreferences(NotificationWidgetProvider instance, SplitSharedPreferences splitSharedPreferences) {
        instance.splitSharedPreferences = splitSharedPreferences;
    }
}
