/*
 * Reacts to an instance ID token refresh by starting RegistrationIntentService, which fetches,
 * stores and subscribes a fresh registration token.
 */
package com.galratra.android.push;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {
    @Override
    public void onTokenRefresh() {

        // Start RegistrationIntentService to renew token
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }

}
