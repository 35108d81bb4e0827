/*
 * Turns an incoming push message into a system notification whose tap opens
 * IntentForwardingActivity with a deep link. onMessageReceived logs whether the device is online,
 * dumps the payload, picks the target URL from the "o" key or a default pay statement path, and
 * reads an optional title and body. showNotification fills in default text, builds the deep link,
 * wraps it in a PendingIntent and posts the notification. It then logs the delivery to
 * AlertNotifier. getNotificationId supplies time-based IDs so separate pushes get separate
 * notifications.
 */
package com.galratra.android.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.galratra.android.NetworkUtil;
import com.galratra.android.R;
import com.galratra.android.analytics.AlertNotifier;
import com.galratra.android.localization.LocalizationManager;
import com.galratra.android.ui.IntentForwardingActivity;
import com.galratra.android.util.AppLogger;
import com.google.android.gms.gcm.GcmListenerService;

public class PushMessageService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        AppLogger.debug("PushMessageService", "Push SMS onMessageReceived.");
        if(NetworkUtil.isOnline()) {
            AlertNotifier.getInstance(this).logEvent("Push Notification Received", "message_received_online", "online", 1L);
        }
        else {
            AlertNotifier.getInstance(this).logEvent("Push Notification Received", "message_received_offline", "offline", 0L);
        }

        // Logs every payload entry as key, value and runtime class, for debugging the shape of
        // incoming messages.
        for(String key : data.keySet()) {
            Object value = data.get(key);
            AppLogger.debug("PushMessageService", String.format("%s %s (%s)", new Object[]{key, value.toString(), value.getClass().getName()}));
        }
        if (data == null) {
            AppLogger.warn("PushMessageService", "Push SMS with no message in it.");
        } else {
            String originalUrl = "";
            // Without an "o" key the notification falls back to the pay statement viewing path;
            // with one, Bundle.getString returns null if the stored value is not a String.
            if (!data.containsKey("o")) {
                String applicationDidFinishLaunchingWithOptions = "Application didFinishLaunchingWithOptions launchOptions Empty lets use default MobileESSPaystatements";
                AppLogger.info("PushMessageService", applicationDidFinishLaunchingWithOptions);
                originalUrl = "//employee/payroll/payrollManagement/statementManagement/payStatementViewing/payStatement.read";
            } else {
                originalUrl = data.getString("o");
            }
            String title = null;
            String body = null;
            // The casts throw ClassCastException for non-String values; the empty catch leaves
            // whatever was assigned so far, so the title can be set while the body stays null, and
            // showNotification then substitutes defaults for the nulls.
            try {
                title = (String) data.get("title");
                body = (String) data.get("body");
            } catch (Exception e) {
            }
            showNotification(title, body, originalUrl);
        }
    }

    /**
     * A null title becomes a fixed default and a null body becomes the localized "view your
     * statement now" text, falling back to the string resource.
     */
    private void showNotification(String pushTitle, String pushBody, String originalUrl) {
        if(pushTitle == null) {
            pushTitle = "Acme Workforce";
        }
        if(pushBody == null) {
            pushBody = LocalizationManager.getInstance(this).getLocalizedString("AND_view_your_statement_now", R.string.view_your_statement_now);
        }

        // Deep link rules: null gives "/employee/payroll/.../payStatement.read"; a URL without
        // "employee", such as "/payroll/x", becomes "/employee/payroll/x"; a URL containing
        // "employee" is used as is, so the default "//employee/..." from onMessageReceived passes
        // through unchanged.
        String deepLink = "/";
        if(originalUrl == null) {
            deepLink += "employee/payroll/payrollManagement/statementManagement/payStatementViewing/payStatement.read";
        }
        else if(!originalUrl.contains("employee")) {
            deepLink += "employee" + originalUrl;
        }
        else {
            deepLink = originalUrl;
        }

        Intent intent = new Intent(this, IntentForwardingActivity.class);
        intent.putExtra("OriginalUrl", originalUrl);
        intent.putExtra("PushTitle", pushTitle);
        intent.putExtra("Deeplink", deepLink);


        // FLAG_ACTIVITY_CLEAR_TOP brings an existing IntentForwardingActivity forward and clears
        // the activities above it, rather than stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A time-based request code keeps each notification's PendingIntent distinct, so
        // FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier notification that is
        // still showing.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, getNotificationId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // From Lollipop on, small icons are drawn as white silhouettes, so a silhouette drawable
        // is used there and the launcher icon on older versions.
        int smallIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? R.drawable.icon_silhouette
                : R.drawable.ic_launcher;

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The body text is passed in several places, including a big-text style, so long messages
        // can expand in the shade; the default notification sound is attached.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .a(smallIcon)
                        .a(pushTitle)
                        .b(pushBody)
                        .c(pushBody)
                        .setStyle(new NotificationCompat.c()
                                .a(pushBody))
                        .a(true)
                        .setSound(defaultSoundUri)
						.b(2)
                        .a(pendingIntent);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The notification ID comes from its own getNotificationId call, separate from the one
        // used for the request code above.
        notificationManager.notify(getNotificationId() /* ID of notification */, notificationBuilder.a());
        // The delivery log records 1 unless NetworkUtil reports offline, in which case it records
        // 0.
        int isOnline = NetworkUtil.isOffline() ? 0 : 1;
        AlertNotifier.getInstance(this).logPushNotification(originalUrl, pushTitle, isOnline);
    }

    /**
     * The current time in milliseconds modulo Integer.MAX_VALUE always fits in a non-negative int,
     * from 0 to Integer.MAX_VALUE - 1; calls made in different milliseconds give different values.
     */
    public static int getNotificationId() {
        return (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
    }
}
