/*
 * Checks that FeatureFlagManager stores flag JSON and turns a flag on only for an entry whose
 * flagName matches exactly and whose flagStatus is enabled. Both tests build the manager on one
 * preferences file, passed as both halves of SplitSharedPreferences.
 */
package app.featureflags

import android.app.Application
import android.content.Context
import app.prefs.SplitSharedPreferences
import app.secure.SecureStorageKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** J13's feature flags: on only by exact name with the status "enabled"; bad JSON reads as off. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FeatureFlagManagerTest {

    @Test
    fun flagsAreOnByExactNameAndEnabledStatusOnly() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("flags", Context.MODE_PRIVATE)
        val flags = FeatureFlagManager(SplitSharedPreferences(prefs, prefs, SecureStorageKeys()))

        flags.saveFeatureFlags("""{"flags": [{"flagName": "clockMap", "flagStatus": "enabled"},
            {"flagName": "chat", "flagStatus": "disabled"}]}""")
        assertTrue(flags.isFeatureEnabled("clockMap"))
        assertFalse(flags.isFeatureEnabled("chat"))
        // There is no prefix match: clock is off although clockMap is on.
        assertFalse(flags.isFeatureEnabled("clock"))
        assertEquals(2, flags.getFeatureFlags().size())

        // Saving unparseable JSON replaces the earlier flags, so clockMap reads off afterwards.
        flags.saveFeatureFlags("not json {")
        assertFalse(flags.isFeatureEnabled("clockMap"))
    }

    @Test
    fun anEntryWithoutNameOrStatusReadsAsOff() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("flags", Context.MODE_PRIVATE)
        val flags = FeatureFlagManager(SplitSharedPreferences(prefs, prefs, SecureStorageKeys()))

        // A missing status or a null name turns off only that entry, and the later entries still
        // parse.
        flags.saveFeatureFlags("""{"flags": [{"flagName": "beta"}, {"flagName": null, "flagStatus": "enabled"},
            {"flagName": "clockMap", "flagStatus": "enabled"}]}""")
        assertFalse(flags.isFeatureEnabled("beta"))
        assertTrue(flags.isFeatureEnabled("clockMap"))
    }
}
