/*
 * Checks that an OfferFragment shown in a plain AppCompatActivity is still attached after the
 * activity is recreated. One offer is seeded in the local store before the fragment is built from
 * the app component's store, a MediaFileProvider and Gson. The fragment is then shown under the
 * tag "offer", and after recreation the same tag is looked up again.
 */
package com.galratra.android.selrator

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.media.MediaFileProvider
import com.galratra.android.GalraTraApplication
import com.galratra.android.StartApplication
import com.galratra.android.selrator.ui.OfferFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The clock's offer sheet comes back when the system recreates its screen (a rotation, a restored process). */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class OfferSheetTest {
    @Test
    fun theOfferSheetComesBackWhenItsScreenIsRecreated() {
        val app = RuntimeEnvironment.getApplication() as GalraTraApplication
        val component = app.appComponent
        // The offer is stored before newInstance runs, so the store handed to the fragment already
        // holds one offer, with an image payload and a link payload.
        component.localStore.storeString("offlinepunchoffer", """[{"contents": [{"payload": {"light_imageUrl": "file:///offer.png"}},
            {"payload": {"url": "https://offer.example"}}]}]""")
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val media = MediaFileProvider(app, component.offlineCache, component.retryPolicy, component.telemetry)
        OfferFragment.newInstance(component.localStore, media, component.gson).show(screen.get().supportFragmentManager, "offer")
        // Runs the fragment transaction that show posts, so the fragment is attached before
        // recreate; without this there would be nothing to restore.
        shadowOf(Looper.getMainLooper()).idle()

        screen.recreate()
        // Lets the recreated activity finish restoring its fragments before the lookup.
        shadowOf(Looper.getMainLooper()).idle()
        // The lookup goes to the new activity's fragment manager, so a match means the fragment
        // was restored from saved state; a null result also fails the type check.
        assertTrue(screen.get().supportFragmentManager.findFragmentByTag("offer") is OfferFragment)
    }
}
