package com.galratra.android.selrator

import android.content.Context
import androidx.startup.InitializationProvider
import com.galratra.android.GalraTraApplication
import device.keystore.AndroidKeyStoreProvider
import org.robolectric.Robolectric

/**
 * The manifest's application as a device hosts it: the key store is there before its component
 * is built, and androidx.startup's provider (WorkManager) runs before onCreate.
 */
class ClockApplication : GalraTraApplication() {
    override fun attachBaseContext(base: Context?) {
        AndroidKeyStoreProvider.install()
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.galratra.android.androidx-startup")
        super.onCreate()
    }
}
