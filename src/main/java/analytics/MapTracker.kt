/*
 * Listens for clock events but ignores them: every callback and onMapSourceChanged returns Unit
 * without calling the manager. The source and type strings come from the companion enums' names,
 * "MapPlugin" and "Map".
 */
package analytics

import app.analytics.AnalyticsManager
import tracking.ClockEventListener

@Suppress("FunctionName")
class MapTracker(
  private val manager: AnalyticsManager
) : ClockEventListener {

  private val source = MapPluginType.MapPlugin.toString()
  private val type = MapType.Map.toString()

  override fun onForegroundChanged(foreground: Boolean) = Unit

  override fun onDurationUpdated(duration: Long) = Unit

  override fun onTimeSpent(timeSpent: Long) = Unit

  override fun onFlush(timestamp: Long) = Unit

  fun onMapSourceChanged(source: String, flag: Boolean) = Unit

  companion object {
    enum class MapType {
      Map
    }

    enum class MapPluginType {
      MapPlugin
    }
  }
}
