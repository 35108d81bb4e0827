package quickclock

import androidx.core.os.bundleOf
import app.analytics.AnalyticsManager

/** Analytics of the offline punch sync, sent as system events of the Quick Clock. */
class SyncAnalytics(private val manager: AnalyticsManager) {
    /** Logs how many offline punches wait for their upload when a sync is asked for. */
    fun trackPendingPunches(count: Int) {
        val bundle = bundleOf(
            "Category" to "QuickClock",
            "Action" to "PendingPunches",
            "Value" to count.toLong()
        )
        manager.send("SystemEvent", bundle)
    }
}
