package quickclock

import app.analytics.AnalyticsManager
import app.bundle.BundleBuilder

/** Analytics of the offline punch sync, sent as system events of the Quick Clock. */
class SyncAnalytics(private val manager: AnalyticsManager) {
    /** Logs how many offline punches wait for their upload when a sync is asked for. */
    fun trackPendingPunches(count: Int) {
        val bundle = BundleBuilder.build(
            "Category" to "QuickClock",
            "Action" to "PendingPunches",
            "Value" to count.toLong()
        )
        manager.send("SystemEvent", bundle)
    }
}
