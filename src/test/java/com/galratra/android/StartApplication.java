package com.galratra.android;

import android.content.Context;
import android.net.Uri;
import android.webkit.RoboCookieManager;

import androidx.startup.InitializationProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCookieManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import backend.BackendServer;
import com.welnolor.mobilechat.database.AppDatabase;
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
            trust(backend.getCertificate().certificate());
        }
        backend.pointApp(getAppComponent().getSharedPreferences());
        // Each test's app is a new process with its own data, as on a device; the JVM keeps the
        // chat's store (a static) from the test before, whose chat may have had the same id.
        AppDatabase.Companion.destroy();
        // A device's cookie manager ignores a cookie for a URL without a host (the about:blank that
        // a page's web view loads when its fragment is destroyed); Robolectric's throws.
        ReflectionHelpers.setStaticField(ShadowCookieManager.class, "cookieManager", new RoboCookieManager() {
            @Override
            public void setCookie(String url, String value) {
                if (Uri.parse(url).getHost() != null) super.setCookie(url, value);
            }
        });
        // Android creates the manifest's providers before onCreate; androidx.startup's starts
        // WorkManager.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.galratra.android.androidx-startup");
        super.onCreate();
    }

    /**
     * The device's trust store takes the stand-in's certificate beside the system's authorities,
     * as a test device's user store does: the JVM's default trust (javax.net.ssl.trustStore).
     */
    private static void trust(X509Certificate certificate) {
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream system = new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts")) {
                store.load(system, null);
            }
            store.setCertificateEntry("backend-stand-in", certificate);
            File file = File.createTempFile("device-trust", ".p12");
            file.deleteOnExit();
            try (OutputStream out = new FileOutputStream(file)) {
                store.store(out, "device".toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", "device");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
