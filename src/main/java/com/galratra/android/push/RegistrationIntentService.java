/*
 * Fetches a push registration token for the app's sender ID, saves it in preferences and
 * subscribes it to the fixed topics. Each step is logged to AlertNotifier as a request, then
 * success or failure. Whatever happens, a local "registrationComplete" broadcast is built at the
 * end so listeners learn that the attempt finished.
 */
package com.galratra.android.push;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.galratra.android.R;
import com.galratra.android.analytics.AlertNotifier;
import com.galratra.android.util.AppLogger;
import com.galratra.android.util.PreferenceStore;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {
    /**
     * Each entry becomes a "/topics/<name>" subscription, so "global" gives "/topics/global".
     */
    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // A string literal is interned, so every instance locks the same object and token
            // fetch, storage and subscription never overlap within the process.
            synchronized ("RegistrationIntentService") {
                AlertNotifier.getInstance(getApplicationContext()).logDetailedEvent("PushNotification", "Token Request", "requestToken", "requesting_token", 0L);
                InstanceID instanceID = InstanceID.getInstance(this);
                // The scope "GCM" together with the sender ID from resources asks for a token that
                // can receive push messages from that sender.
                String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId), "GCM", null);
                AppLogger.info("RegistrationIntentService", "GCM Registration Token: " + (token != null ? "received" : null));

                if (token != null) {
                    AlertNotifier.getInstance(this).logDetailedEvent("PushNotification", "Token Response", "tokenReceived", "token_received", 0L);
                }
                else {
                    AlertNotifier.getInstance(this).logDetailedEvent("PushNotification", "Token Response", "tokenRequestFailed", "token_failed", 0L);
                }

                // The token is saved even when null, replacing any earlier value under
                // "registrationID".
                storeRegistrationId(token);
                subscribeToTopics(token);
            }
        } catch (IllegalArgumentException ie) {
            AppLogger.error("RegistrationIntentService", "IllegualArgumentException - probably in FIT/DIT: " + ie.getMessage());
        } catch (Exception e) {
            AppLogger.logException("RegistrationIntentService", "Failed to complete token refresh", e);
        }
        // This step sits after the try block, so it runs whether registration succeeded or an
        // exception was caught and logged.
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).a(registrationComplete);
    }
    private void storeRegistrationId(String registrationId) {
        PreferenceStore.saveString(this, "registrationID", registrationId);
    }

    /**
     * An IOException from any subscription stops the loop and propagates to the generic catch in
     * onHandleIntent.
     */
    private void subscribeToTopics(String token) throws IOException {
        for (String topic : TOPICS) {
            GcmPubSub.getInstance(this).subscribe(token, "/topics/" + topic, null);
        }
    }
}
