package app.analytics.clock

import app.analytics.AnalyticsManager
import app.clock.ClockEventListener

class OnlineClockTracker(private val manager: AnalyticsManager): ClockEventListener {

	/**
	 * The enum names supply the category and action strings, both "OnlineClockMap".
	 */
	companion object Keys {
		enum class CategoryKey { OnlineClockMap }
		enum class ActionKey   { OnlineClockMap }
	}

	private val category = Keys.CategoryKey.OnlineClockMap.toString()
	private val action   = Keys.ActionKey.OnlineClockMap.toString()

	override fun onStarted(timeMs: Long) {

	}

	override fun onStopped(timeMs: Long) {

	}

	override fun onElapsed(elapsedMs: Long) {

	}

	override fun onEnabledChanged(enabled: Boolean) {

	}
}
