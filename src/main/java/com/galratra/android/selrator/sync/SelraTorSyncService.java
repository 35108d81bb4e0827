/*
 * Lazily creates a single static SelraTorSyncAdapter under a lock in onCreate and returns its sync
 * adapter binder from onBind. Android runs onCreate before onBind, so the adapter exists when it
 * is bound.
 */
package com.galratra.android.selrator.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galratra.android.util.AppLogger;

/**
 * Service to handle SelraTor sync requests.
 */
public class SelraTorSyncService extends Service {

    /**
     * Static, so one adapter is shared by every instance of the service in the process; the lock
     * keeps concurrent onCreate calls from building two.
     */
    private static final Object syncLock = new Object();
    private static SelraTorSyncAdapter syncAdapter = null;

    @Override
    public void onCreate() {
        AppLogger.debug("SelraTorSyncService", "onCreate() called");
        synchronized (syncLock) {
            if (syncAdapter == null) {
                syncAdapter = new SelraTorSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLogger.debug("SelraTorSyncService", "onBind() called");
        return syncAdapter.getSyncAdapterBinder();
    }
}
