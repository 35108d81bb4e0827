package welcome

import app.analytics.AnalyticsManager
import app.prefs.SplitSharedPreferences

/** Timings of the welcome (login) screen, kept with the analytics they are reported to. */
class WelcomeScreenTimings(
    private val analyticsManager: AnalyticsManager,
    private val sharedPreferences: SplitSharedPreferences
)
