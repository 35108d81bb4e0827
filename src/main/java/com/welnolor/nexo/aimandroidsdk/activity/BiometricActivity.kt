package com.welnolor.nexo.aimandroidsdk.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import auth.web.LayoutIds
import auth.web.ThemeIds
import core.BiometricHelper

/**
* Activity that shows the biometric prompt.
*/
internal class BiometricActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate to apply to the window and layout.
        setTheme(ThemeIds.biometric)
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.biometric)

        // nothing to show if the activity is already closing
        if (isFinishing || isDestroyed) return

        try {
            BiometricHelper.showPrompt(this)
        } catch (e: Exception) {
            // If the prompt cannot be shown, the activity closes and the failure goes through
            // BiometricHelper.
            finish()
            BiometricHelper.reportError()
        }
    }
}
