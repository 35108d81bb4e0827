/*
 * Implements ClockEventListener by turning each map callback into an analytics bundle for the
 * AnalyticsManager. Every callback goes through one private send, which fixes the category and
 * prefixes the action.
 */
package app.analytics.clock

import androidx.core.os.bundleOf
import app.analytics.AnalyticsManager
import bottomsheet.ClockEventListener

class OnlineClockTracker(private val manager: AnalyticsManager): ClockEventListener {

	companion object Keys {
		enum class CategoryKey { OnlineClockMap }
		enum class ActionKey   { OnlineClockMap }
	}

	/**
	 * An enum constant's toString returns its name, so category and action are both
	 * "OnlineClockMap".
	 */
	private val category = Keys.CategoryKey.OnlineClockMap.toString()
	private val action   = Keys.ActionKey.OnlineClockMap.toString()

	/**
	 * Opening carries no measurement, so the value is 0 and the label records the boundary state.
	 */
	override fun onMapOpened(userInBoundary: Boolean) = send("Opened", if (userInBoundary) "Inside" else "Outside", 0)

	override fun onMapClosed(secondsOpen: Long) = send("Closed", "Seconds", secondsOpen)

	override fun onInsideBoundary(distanceInMeters: Long) = send("Boundary", "Inside", distanceInMeters)

	override fun onOutsideBoundary(distanceInMeters: Long) = send("Boundary", "Outside", distanceInMeters)

	private fun send(event: String, label: String, value: Long) {
		// Action concatenates the prefix and the event, for example "OnlineClockMapBoundary". The
		// keys are plain strings passed to bundleOf.
		manager.send(category, bundleOf(
			"Category" to category,
			"Action"   to "$action$event",
			"Label"    to label,
			"Value"    to value))
	}
}
