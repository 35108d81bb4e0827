/*
 * Bound service that hands every client the same static Binder, which exposes no methods of its
 * own.
 */
package com.galratra.android.sso.customtabs;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class KeepAliveService extends Service {
    private static final Binder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
