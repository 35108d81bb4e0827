package com.galratra.android;

import android.content.Context;

import androidx.startup.InitializationProvider;

import org.robolectric.Robolectric;

import backend.BackendServer;
import device.keystore.AndroidKeyStoreProvider;

/**
 * The manifest's GalraTraApplication as the start harness hosts it: the device's key store is
 * there before the app component is built, and the app's settings point its backend calls at the
 * loopback stand-in, as a setting does on a test device.
 */
public class StartApplication extends GalraTraApplication {
    public static BackendServer backend;

    @Override
    protected void attachBaseContext(Context base) {
        AndroidKeyStoreProvider.install();
        // Android's runtime has a default handler, which the app's own hands each crash on to;
        // here it reports the crash as the JVM does, and the tests after this one keep running.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        }
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        // The preferences open only once the application is attached (their store asks for
        // the application's context).
        if (backend == null) {
            backend = new BackendServer().start();
        }
        backend.pointApp(getAppComponent().getSharedPreferences());
        // Android creates the manifest's providers before onCreate; androidx.startup's starts
        // WorkManager.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.galratra.android.androidx-startup");
        super.onCreate();
    }
}
