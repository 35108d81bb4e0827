/*
 * Assigns each of NotificationWidgetService's two injected dependencies straight to its lateinit
 * field, one static setter per field. Both must run before the service's row factory loads data,
 * since that load reads both fields.
 */
package com.galratra.android.widget;

import app.prefs.SplitSharedPreferences;
import com.galratra.android.notificationcenter.NotificationRepository;

/**
 * Static setters that write the dependencies of NotificationWidgetService into its fields.
 */
public abstract class NotificationWidgetServiceInjector {

    public static void injectNotificationRepository(NotificationWidgetService instance, NotificationRepository notificationRepository) {
        instance.notificationRepository = notificationRepository;
    }

    public static void injectSplitSharedPreferences(NotificationWidgetService instance, SplitSharedPreferences splitSharedPreferences) {
        instance.splitSharedPreferences = splitSharedPreferences;
    }
}
