package com.galratra.android.selrator

import android.content.Context
import androidx.startup.InitializationProvider
import androidx.navigation.fragment.NavHostFragment
import com.galratra.android.GalraTraApplication
import com.galratra.android.ViewIds
import com.galratra.android.selrator.ui.SelraTorActivity
import device.keystore.AndroidKeyStoreProvider
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper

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

    /** Opens the clock screen for a user whose offline meta offers one action, [title] ([actionCode]); returns its navigation host. */
    fun openClock(title: String, actionCode: String): NavHostFragment {
        val meta = """
            {"meta": {"/serviceCategoryCode/codeValue": "time", "/eventNameCode/codeValue": "clock.punch",
                      "/data/eventContext": {"/associateOID": {"default": "AOID1"}}, "/data/transforms": [{"itemID": "1"}]},
             "data": {"control": {"clockPolicy": {"clockReferenceDateTime": "2026-12-14T10:00:00-05:00", "minimumPunchInterval": 120,
                 "actions": [{"operationID": "%2Fclock", "sequence": 1, "geofencingIndicator": false, "links": [{"linkID": "1", "href": "/clock", "title": "$title",
                     "payLoadArguments": [{"argumentPath": "/actionCode", "argumentValue": "$actionCode"}]}]}]}}}}
        """.trimIndent()
        val punchManager = appComponent.punchManager
        punchManager.setUserKey("user-key")
        punchManager.getSelraTorManager().updateOfflineMeta(meta)
        punchManager.setInitialized(true)

        val activity = Robolectric.buildActivity(SelraTorActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        return activity.supportFragmentManager.findFragmentById(ViewIds.navHost) as NavHostFragment
    }
}
