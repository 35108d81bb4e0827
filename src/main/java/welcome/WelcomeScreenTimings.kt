package welcome

import android.os.Bundle
import app.analytics.AnalyticsManager
import app.prefs.SplitSharedPreferences

/** How the user got past the welcome (sign-in) screen. */
enum class WelcomeScreenState(val label: String) {
    BIOMETRIC("biometric"),
    PASSWORD("password");

    companion object {
        @JvmStatic
        fun fromBoolean(biometric: Boolean) = if (biometric) BIOMETRIC else PASSWORD
    }
}

/**
 * Times the welcome screen: start() when it shows, record() when the user signs in past it; the
 * time between goes to analytics once. The start is kept in the preferences, so a sign-in made by
 * a web page of another screen still finds it.
 */
class WelcomeScreenTimings(
    private val analyticsManager: AnalyticsManager,
    private val preferences: SplitSharedPreferences
) {
    fun start() {
        preferences.storeLong(KEY_STARTED_AT, System.currentTimeMillis())
    }

    fun record(state: WelcomeScreenState) {
        val startedAt = preferences.getLong(KEY_STARTED_AT, 0L)
        if (startedAt == 0L) return
        preferences.removeKey(KEY_STARTED_AT)
        analyticsManager.logEvent(EVENT, Bundle().apply {
            putString("method", state.label)
            putLong("duration_ms", System.currentTimeMillis() - startedAt)
        })
    }

    companion object {
        private const val KEY_STARTED_AT = "welcomeScreenStartedAt"
        private const val EVENT = "welcome_screen_time"
    }
}
