package app.analytics.clock

import app.analytics.AnalyticsManager
import app.analytics.AnalyticsParam
import app.analytics.BundleUtils

import androidx.core.os.bundleOf

/**
 * Builds and sends Quick Clock analytics events. Taps and popups go under "UserInteraction",
 * request outcomes under "SystemEvent", and screen open and dismiss events under
 * "QuickClock_Screen".
 */
class QuickClockAnalytics(private val manager: AnalyticsManager) {
	companion object

	private val interactionCategory = "UserInteraction"

	private val screenCategory       = "QuickClock_Screen"
	private val clockEntriesCategory = "QuickClock_ClockEntries"
	private val metaRequestCategory  = "MetaRequest"
	private val screenAction         = "Screen"
	private val clockEntriesAction   = "ClockEntries"
	/**
	 * Set by logScreenOpened and read by logScreenDismissed. It stays 0 until the first open, so a
	 * dismissal before any open reports milliseconds since the epoch.
	 */
	private var screenOpenedAt       = 0L

	fun logActionStarted(label: String, sor: String, sorVersion: String) {
		// In these events the sor goes in dimension 15 and sorVersion in dimension 18. Dimension
		// 13 holds the interaction kind, "tap" or "open".
		val bundle = BundleUtils.createBundle(
			AnalyticsParam.Category           to "QuickClock_ActionStarted",
			AnalyticsParam.Label              to label,
			AnalyticsParam.Action             to "ActionStarted",
			AnalyticsParam.CustomDimension_13 to "tap",
			AnalyticsParam.CustomDimension_15 to sor,
			AnalyticsParam.CustomDimension_18 to sorVersion)

		manager.send(interactionCategory, bundle)
	}

	/** Logs that a sync-now button was clicked by the user */
	fun logSyncNow(clockName: String?) {
		// Uses plain string keys through bundleOf instead of AnalyticsParam. clockName may be
		// null.
		val bundle = bundleOf(
			"Category"           to "QuickClock",
			"Label"              to clockName,
			"Action"             to "SyncNow_Clicked",
			"CustomDimension_13" to "tap")

		manager.send(interactionCategory, bundle)
	}

	/** Logs that a sync-later button was clicked by the user */
	fun logSyncLater(clockName: String?) {
		val bundle = bundleOf(
			"Category"           to "QuickClock",
			"Label"              to clockName,
			"Action"             to "SyncLater_Clicked",
			"CustomDimension_13" to "tap")

		manager.send(interactionCategory, bundle)
	}

	/** Logs that an action failed */
	fun logActionFailed(label: String, value: Long, errorMessage: String, sor: String, sorVersion: String) {
		// The label holds errorMessage, and value is sent as given.
		val bundle = BundleUtils.createBundle(
			AnalyticsParam.Category           to "QuickClock_ActionFailed",
			AnalyticsParam.CustomDimension_13 to "tap",
			AnalyticsParam.value              to value,
			AnalyticsParam.Label              to errorMessage,
			AnalyticsParam.CustomDimension_15 to sor,
			AnalyticsParam.CustomDimension_18 to sorVersion)

		manager.send(interactionCategory, bundle)
	}

	/** Logs that an action succeeded */
	fun logActionSucceeded(label: String, value: Long, sor: String, sorVersion: String) {
		val bundle = BundleUtils.createBundle(
			AnalyticsParam.Category           to "QuickClock_ActionSucceeded",
			AnalyticsParam.Label              to label,
			AnalyticsParam.Action             to "ActionSucceeded",
			AnalyticsParam.CustomDimension_13 to "tap",
			AnalyticsParam.value              to value,
			AnalyticsParam.CustomDimension_15 to sor,
			AnalyticsParam.CustomDimension_18 to sorVersion)
		manager.send(interactionCategory, bundle)
	}

	/** Logs that Quick Clock was opened, either automatically or manually */
	fun logOpenedFrom(launchedFrom: Boolean) {
		// true is recorded as "Automatic" and false as "Manual".
		val bundle = bundleOf(
			"Category"           to "QuickClock",
			"Label"              to if (launchedFrom) "Automatic" else "Manual",
			"Action"             to "Opened",
			"CustomDimension_13" to "tap")

		manager.send(interactionCategory, bundle)
	}

	/** Logs that the meal restriction popup was cancelled */
	fun logMealCancelled() {
		val bundle = bundleOf(
			"Category"           to "QuickClock",
			"Label"              to "Meal Restriction",
			"Action"             to "Cancelled",
			"CustomDimension_13" to "tap")

		manager.send(interactionCategory, bundle)
	}

	/** Logs a selection error on the meal restriction popup */
	fun logMealSelectionError() {
		val bundle = bundleOf(
			"Category"           to "QuickClock",
			"Label"              to "Meal Restriction",
			"Action"             to "Selection Error",
			"CustomDimension_13" to "tap")

		manager.send(interactionCategory, bundle)
	}

	/** Logs that the meal restriction popup was presented */
	fun logMealPresented() {
		// Presentation events put "open" in dimension 13 where the other popup events put "tap".
		val bundle = bundleOf(
			"Category"           to "QuickClock",
			"Label"              to "Meal Restriction",
			"Action"             to "Meal Restriction",
			"CustomDimension_13" to "open")

		manager.send(interactionCategory, bundle)
	}

	/** Logs that a meal restriction popup has been submitted and which option was chosen */
	fun logMealSubmitted(buttonLabel: String, timeInModal: Long) {
		// The chosen button is wrapped into the action, so "Yes" gives "(Yes) Submitted". The
		// value holds timeInModal.
		val bundle = BundleUtils.createBundle(
			AnalyticsParam.Category           to "QuickClock",
			AnalyticsParam.Label              to "Meal Restriction",
			AnalyticsParam.Action             to "($buttonLabel) Submitted",
			AnalyticsParam.value              to timeInModal,
			AnalyticsParam.CustomDimension_13 to "tap")

		manager.send(interactionCategory, bundle)
	}

	/** Logs that the End of Day Attestation popup was cancelled */
	fun logAttestationCancelled() {
		val bundle = bundleOf(
			"Category"           to "QuickClock",
			"Label"              to "End of Day Attestation",
			"Action"             to "Cancelled",
			"CustomDimension_13" to "tap")

		manager.send(interactionCategory, bundle)
	}

	/** Logs a selection error on the End of Day Attestation popup */
	fun logAttestationSelectionError() {
		val bundle = bundleOf(
			"Category"           to "QuickClock",
			"Label"              to "End of Day Attestation",
			"Action"             to "Selection Error",
			"CustomDimension_13" to "tap")

		manager.send(interactionCategory, bundle)
	}

	/** Logs that the End of Day Attestation popup was presented */
	fun logAttestationPresented() {
		val bundle = bundleOf(
			"Category"           to "QuickClock",
			"Label"              to "End of Day Attestation",
			"Action"             to "Presented",
			"CustomDimension_13" to "open")

		manager.send(interactionCategory, bundle)
	}

	/** Logs that a End of Day Attestation popup has been submitted and which option was chosen */
	fun logAttestationSubmitted(buttonLabel: String, timeInModal: Long) {
		// Matches logMealSubmitted but uses the string key "value" through bundleOf.
		val bundle = bundleOf(
			"Category"           to "QuickClock",
			"Label"              to "End of Day Attestation",
			"Action"             to "($buttonLabel) Submitted",
			"value"              to timeInModal,
			"CustomDimension_13" to "tap")

		manager.send(interactionCategory, bundle)
	}

	/** Logs a SystemEvent that the meta data request started. */
	fun logMetaStarted(sor: String, sorVersion: String) {
		// Meta request events share the action "MetaRequest" and differ only by label: Started,
		// Success, Failed or AttestationUserDenied.
		val bundle = BundleUtils.createBundle(
			AnalyticsParam.Category           to "QuickClock",
			AnalyticsParam.Action             to metaRequestCategory,
			AnalyticsParam.Label              to "Started",
			AnalyticsParam.CustomDimension_15 to sor,
			AnalyticsParam.CustomDimension_18 to sorVersion)

		manager.send("SystemEvent", bundle)
	}

	/** Logs a SystemEvent for a successful meta data request. */
	fun logMetaSuccess(duration: Long, sor: String, sorVersion: String) {
		val bundle = BundleUtils.createBundle(
			AnalyticsParam.Category           to "QuickClock",
			AnalyticsParam.Action             to metaRequestCategory,
			AnalyticsParam.Label              to "Success",
			AnalyticsParam.value              to duration,
			AnalyticsParam.CustomDimension_15 to sor,
			AnalyticsParam.CustomDimension_18 to sorVersion)

		manager.send("SystemEvent", bundle)
	}

	/** Logs a SystemEvent for a failed meta data request. */
	fun logMetaFailure(error: String, duration: Long, sor: String, sorVersion: String) {
		// The error text goes in dimension 13, so the label is always "Failed".
		val bundle = BundleUtils.createBundle(
			AnalyticsParam.Category           to "QuickClock",
			AnalyticsParam.Action             to metaRequestCategory,
			AnalyticsParam.Label              to "Failed",
			AnalyticsParam.value              to duration,
			AnalyticsParam.CustomDimension_13 to error,
			AnalyticsParam.CustomDimension_15 to sor,
			AnalyticsParam.CustomDimension_18 to sorVersion)

		manager.send("SystemEvent", bundle)
	}

	/** Logs a SystemEvent for a meta data request the user denied. */
	fun logMetaDenied(duration: Long, sor: String, sorVersion: String) {
		// Uses the same layout as logMetaSuccess, with the duration as the value.
		val bundle = BundleUtils.createBundle(
			AnalyticsParam.Category           to "QuickClock",
			AnalyticsParam.Action             to metaRequestCategory,
			AnalyticsParam.Label              to "AttestationUserDenied",
			AnalyticsParam.value              to duration,
			AnalyticsParam.CustomDimension_15 to sor,
			AnalyticsParam.CustomDimension_18 to sorVersion)

		manager.send("SystemEvent", bundle)
	}

	/** Logs a SystemEvent that the clock entries request started. */
	fun logSystemStarted(sor: String, sorVersion: String) {
		// Clock entries events mirror the meta request events under the action "ClockEntries".
		val bundle = BundleUtils.createBundle(
			AnalyticsParam.Category           to "QuickClock",
			AnalyticsParam.Action             to clockEntriesAction,
			AnalyticsParam.Label              to "Started",
			AnalyticsParam.CustomDimension_15 to sor,
			AnalyticsParam.CustomDimension_18 to sorVersion)

		manager.send("SystemEvent", bundle)
	}

	/** Logs a SystemEvent for a successful clock entries request. */
	fun logSystemSuccess(startMs: Long, duration: Long, sor: String, sorVersion: String) {
		// The value is the duration. startMs is not placed in the bundle.
		val bundle = BundleUtils.createBundle(
			AnalyticsParam.Category           to "QuickClock",
			AnalyticsParam.Action             to clockEntriesAction,
			AnalyticsParam.Label              to "Success",
			AnalyticsParam.value              to duration,
			AnalyticsParam.CustomDimension_15 to sor,
			AnalyticsParam.CustomDimension_18 to sorVersion)

		manager.send("SystemEvent", bundle)
	}

	/** Logs a SystemEvent for a failed clock entries request. */
	fun logSystemFailure(error: String, duration: Long, sor: String, sorVersion: String) {
		val bundle = BundleUtils.createBundle(
			AnalyticsParam.Category           to "QuickClock",
			AnalyticsParam.Action             to clockEntriesAction,
			AnalyticsParam.Label              to "Failed",
			AnalyticsParam.value              to duration,
			AnalyticsParam.CustomDimension_13 to error,
			AnalyticsParam.CustomDimension_15 to sor,
			AnalyticsParam.CustomDimension_18 to sorVersion)

		manager.send("SystemEvent", bundle)
	}

	/** Invokes a UserInteraction call for a Pull to Refresh. */
	fun logPullToRefresh(sor: String, sorVersion: String) {
		val bundle = BundleUtils.createBundle(
			AnalyticsParam.Category           to "QuickClock_PullToRefresh",
			AnalyticsParam.Action             to "PullToRefresh",
			AnalyticsParam.Label              to "Invoked",
			AnalyticsParam.CustomDimension_15 to sor,
			AnalyticsParam.CustomDimension_18 to sorVersion)

		manager.send(interactionCategory, bundle)
	}

	/** Logs a geolocation status as a UserInteraction */
	fun logGeolocationStatus(status: String?, duration: Double?, failureDetails: String?, screenOfOrigin: String?, clockName: String?, sorVersion: String?) {
		// Every argument is nullable, and the duration is a Double where the other methods pass a
		// Long. The clock name goes in dimension 15, where the other methods put the sor.
		val bundle = BundleUtils.createBundle(
			AnalyticsParam.Category           to "QuickClock",
			AnalyticsParam.Action             to "GeolocationStatus",
			AnalyticsParam.value              to duration,
			AnalyticsParam.Label              to status,
			AnalyticsParam.CustomDimension_13 to failureDetails,
			AnalyticsParam.CustomDimension_14 to screenOfOrigin,
			AnalyticsParam.CustomDimension_15 to clockName,
			AnalyticsParam.CustomDimension_18 to sorVersion)

		manager.send(interactionCategory, bundle)
	}

	fun logScreenOpened(sor: String, sorVersion: String) {
		// Recorded before sending, so the next logScreenDismissed can measure time on screen.
		// Opening again before a dismissal moves the start time.
		screenOpenedAt = System.currentTimeMillis()
		val bundle = BundleUtils.createBundle(
			AnalyticsParam.Category           to "QuickClock",
			AnalyticsParam.Action             to screenAction,
			AnalyticsParam.Label              to "Opened",
			AnalyticsParam.CustomDimension_15 to sor,
			AnalyticsParam.CustomDimension_18 to sorVersion)

		manager.send(screenCategory, bundle)
	}

	fun logScreenDismissed(sor: String, sorVersion: String) {
		// Time since the latest open: opened at 1,000 and dismissed at 4,500 gives 3,500 ms.
		val elapsed = System.currentTimeMillis() - screenOpenedAt
		val bundle = BundleUtils.createBundle(
			AnalyticsParam.Category           to "QuickClock",
			AnalyticsParam.Action             to screenAction,
			AnalyticsParam.Label              to "Dismissed",
			AnalyticsParam.value              to elapsed,
			AnalyticsParam.CustomDimension_15 to sor,
			AnalyticsParam.CustomDimension_18 to sorVersion)

		manager.send(screenCategory, bundle)
	}

}
