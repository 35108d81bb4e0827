/*
 * Robolectric tests of BetaSettingsActivity's switch and the "flutter_beta_config" value it writes
 * to the legacy preferences. One test taps the switch twice and checks the stored value after each
 * tap. The other taps it once, then builds a second activity and checks that the switch opens
 * checked.
 */
package com.galratra.android.ui

import com.galratra.android.tap
import android.app.Application
import androidx.appcompat.widget.SwitchCompat
import app.legacy.LegacyPreferencesProvider
import com.galratra.android.ViewIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The beta settings screen: its switch stores the Flutter toggle that the app reads at start. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BetaSettingsTest {
    @Test
    fun theSwitchStoresTheFlutterToggle() {
        val activity = Robolectric.buildActivity(BetaSettingsActivity::class.java).setup().get()
        val switch = activity.findViewById<SwitchCompat>(ViewIds.betaSwitch)
        assertFalse(switch.isChecked)
        // The !! fails the test at once if the provider gives no preferences.
        val prefs = LegacyPreferencesProvider.getLegacyPreferences(activity)!!
        tap(switch)
        // The first tap turns the unchecked switch on, and that stores "DISABLE".
        assertEquals("DISABLE", prefs.getString("flutter_beta_config", null))
        tap(switch)
        assertEquals("AUTO", prefs.getString("flutter_beta_config", null))
    }

    @Test
    fun theSwitchOpensInTheStoredState() {
        val activity = Robolectric.buildActivity(BetaSettingsActivity::class.java).setup().get()
        tap(activity.findViewById(ViewIds.betaSwitch))
        // After one tap the stored value is "DISABLE", so the new activity must read it to show
        // the switch checked.
        val reopened = Robolectric.buildActivity(BetaSettingsActivity::class.java).setup().get()
        assertTrue(reopened.findViewById<SwitchCompat>(ViewIds.betaSwitch).isChecked)
    }
}
