/*
 * Turns punch-age, sync-completion and user-switch moments into bundles built with BundleUtils and
 * sends each to the shared AnalyticsManager as a "SystemEvent" under Category "QuickClock". The
 * injected manager is the only state, and no method reads another's result. logSyncCompleted sends
 * two bundles in a fixed order: first a "Punch"/"Total" bundle with the numbers in custom
 * dimensions, then a "SyncCompleted" bundle with the same numbers packed into one label.
 */
package app.analytics.clock

import app.analytics.AnalyticsManager
import app.analytics.AnalyticsParam
import app.analytics.BundleUtils

class OfflineTimeTracker(private val manager: AnalyticsManager) {

	companion object TrackerKeys {
		enum class OfflineCategoryKey { OfflineTime }
		enum class OfflineActionKey   { OfflineTime }
	}

	private val category = TrackerKeys.OfflineCategoryKey.OfflineTime.toString()
	private val action   = TrackerKeys.OfflineActionKey.OfflineTime.toString()

	fun logStarted() {

	}

	fun logCancelled() {

	}

	fun logFailure(reason: String) {

	}

	fun logElapsed(elapsedMs: Long) {

	}

	/**
	 * Logs the age of a punch, given in milliseconds and sent in 12-hour units.
	 */
	fun logPunchAge(ageMs: Long) {
		// Each division truncates. For example, 90,000,000 ms becomes 90,000 s, then 1,500 min,
		// then 25 h, and finally 2 twelve-hour units.
		val ageMins = ageMs / 1000 / 60 / 60 / 12

		val bundle = BundleUtils.createBundle(
			AnalyticsParam.Category  to "QuickClock",
			AnalyticsParam.Action    to "Punch",
			AnalyticsParam.Label     to "Age",
			AnalyticsParam.value     to ageMins
		)

		// ages under 12 hours are recorded as zero
		manager.send("SystemEvent", bundle)
	}

	fun logSyncResult(durationMs: Long, success: Boolean) {

	}

	/**
	 * Logs the punch total and then a sync-completed event.
	 */
	fun logSyncCompleted(durationMs: Long, lastPullCount: Int, failedSyncCount: Int) {
		// The sync's duration in milliseconds, as given.
		val syncDelay = durationMs

		// The duration goes in twice: as the numeric value and as text in CustomDimension_13. The
		// two counts go only as text, in dimensions 14 and 15.
		val bundle = BundleUtils.createBundle(
			AnalyticsParam.Category           to "QuickClock",
			AnalyticsParam.Action             to "Punch",
			AnalyticsParam.Label              to "Total",
			AnalyticsParam.value              to syncDelay,
			AnalyticsParam.CustomDimension_13 to syncDelay.toString(),
			AnalyticsParam.CustomDimension_14 to lastPullCount.toString(),
			AnalyticsParam.CustomDimension_15 to failedSyncCount.toString())

		// This send runs before the second bundle is built, so an exception here means no
		// SyncCompleted event is sent.
		manager.send("SystemEvent", bundle)

		// The label joins the three numbers with single spaces, such as "5000 3 0".
		val syncCompletedBundle = BundleUtils.createBundle(
			AnalyticsParam.Category to "QuickClock",
			AnalyticsParam.Action   to "SyncCompleted",
			AnalyticsParam.Label    to "$syncDelay $lastPullCount $failedSyncCount")

		manager.send("SystemEvent", syncCompletedBundle)
	}

	fun logReset() {

	}

	fun logOffsetDelay(offsetMs: Long) {

	}

	fun logCodeList(codeList: String, timeMs: Long) {

	}

	fun logMethodCall(method: String, timeMs: Long) {

	}

	fun logActionCode(actionCode: String) {

	}

	fun logClockResult(durationMs: Long, success: Boolean) {

	}

	fun logIdleResult(durationMs: Long, success: Boolean) {

	}

	fun logPunchResult(durationMs: Long, success: Boolean) {

	}

	fun logSyncDelay(delayMs: Long) {

	}

	fun logResumeDelay(delayMs: Long) {

	}

	fun logSleepDelay(delayMs: Long) {

	}

	fun logIdleDuration(durationMs: Long) {

	}

	fun logPauseDuration(durationMs: Long) {

	}

	fun logWakeDelay(delayMs: Long) {

	}

	fun logScanRejected(delayMs: Long) {

	}

	fun logSearchQueryLength(length: Int) {

	}

	/**
	 * Logs a user switch event.
	 */
	fun logSwitchedUser() {
		// Category, Action and Label are all fixed, and no value or dimension is attached. Every
		// call therefore sends an identical bundle.
		val bundle = BundleUtils.createBundle(
			AnalyticsParam.Category  to "QuickClock",
			AnalyticsParam.Action    to "SwitchedUser",
			AnalyticsParam.Label     to "SwitchedUser" )
		manager.send("SystemEvent", bundle)
	}
}
