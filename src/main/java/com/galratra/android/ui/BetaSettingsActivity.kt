/*
 * Shows a settings screen with one switch that keeps the Flutter beta choice in the legacy shared
 * preferences under the key flutter_beta_config. onCreate reads the stored enum name to set the
 * switch, then attaches a listener that writes DISABLE when the switch is checked and AUTO when it
 * is unchecked.
 */
package com.galratra.android.ui

import android.content.SharedPreferences
import android.os.Bundle
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import com.galratra.android.ColorIds
import com.galratra.android.LayoutIds
import com.galratra.android.ViewIds
import com.galratra.android.flutter.FlutterToggleState
import app.legacy.LegacyPreferencesProvider

/**
 * The switch starts in the state given by the stored value, unchecked when none is stored.
 */
open class BetaSettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.betaSettings)

        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        toolbar.title = getString(ColorIds.app_name) + " Settings"
        setSupportActionBar(toolbar)

        val prefs = LegacyPreferencesProvider.getLegacyPreferences(this)!!

        prefs.getString("flutter_beta_config", null)?.let {
            // Only DISABLE maps to checked; AUTO or any other state leaves the switch off.
            when (FlutterToggleState.valueOf(it)) {
                FlutterToggleState.DISABLE -> true
                else -> false
            }
        }.also {
            findViewById<SwitchCompat>(ViewIds.betaSwitch).apply {
                isChecked = it ?: false

                // The listener is attached after isChecked is set, so setting the starting state
                // does not write anything back.
                setOnCheckedChangeListener { compoundButton, isChecked ->
                    saveBetaConfig(prefs, compoundButton, isChecked)
                }
            }
        }
    }

    companion object {
        private fun saveBetaConfig(pref: SharedPreferences, compoundButton: CompoundButton, isChecked: Boolean) {
            val flutterToggleState = if (isChecked) {
                FlutterToggleState.DISABLE
            } else {
                FlutterToggleState.AUTO
            }
            // The stored string is read back through FlutterToggleState.valueOf in onCreate, so
            // both sides must agree on the enum's naming.
            pref.edit().putString("flutter_beta_config", flutterToggleState.toString()).apply()
        }
    }
}
