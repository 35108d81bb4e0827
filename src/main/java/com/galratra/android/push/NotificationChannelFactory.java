/*
 * Wraps the NotificationChannel constructor in a static call that passes id, display name and
 * importance through unchanged.
 */
package com.galratra.android.push;

import android.app.NotificationChannel;

public abstract class NotificationChannelFactory {

    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
