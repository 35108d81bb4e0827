package analytics

import app.analytics.AnalyticsManager
import app.analytics.AnalyticsParam
import app.analytics.BundleUtils.createBundle as bundleOf

@Suppress("FunctionName")
class AnalyticsTracker(
  private val manager: AnalyticsManager
) {

  private val defaultSource = Scope.None.toString()

  private val outboundSource = Origin.OutboundMobileSSO.toString()
  private val companionSource = Origin.CompanionAppPlugin.toString()

  private val systemCategory = "SystemEvent"

  private val outboundCategory = "OutboundMobileSSO"
  private val outboundRequestAction = "OutboundRequest"
  private val outboundSuccessAction = "OutboundSSOSuccess"
  private val outboundErrorAction = "OutboundSSOError"

  private val nativeDimension = "Native"
  private val webDimension = "Web"

  /**
   * Package and connectivity callbacks are accepted but record nothing.
   */
  fun onPackageInstalled(packageName: String) = Unit

  fun onPackageUpdated(packageName: String) = Unit

  fun onConnectivityChanged(connected: Boolean) = Unit

  fun onPackageRemoved(packageName: String) = Unit

  fun onPackageAvailability(packageName: String, available: Boolean) = Unit

  fun onPackageDataCleared(packageName: String) = Unit

  /**
   * Each event counts once: value is always 1 and the label passes through unchanged.
   */
  fun trackOutboundRequest(label: String) {
    val bundle = bundleOf(
      AnalyticsParam.Category to outboundCategory,
      AnalyticsParam.Action to outboundRequestAction,
      AnalyticsParam.Label to label,
      AnalyticsParam.value to 1,
      AnalyticsParam.CustomDimension_13 to webDimension
    )
    // The bundle's category is outboundCategory, but every event is sent under systemCategory.
    manager.send(systemCategory, bundle)
  }

  /**
   * Success events reuse the request layout and differ only in the action.
   */
  fun trackOutboundSuccess(label: String) {
    val bundle = bundleOf(
      AnalyticsParam.Category to outboundCategory,
      AnalyticsParam.Action to outboundSuccessAction,
      AnalyticsParam.Label to label,
      AnalyticsParam.value to 1,
      AnalyticsParam.CustomDimension_13 to webDimension
    )
    manager.send(systemCategory, bundle)
  }

  /**
   * Same bundle as trackOutboundRequest except CustomDimension_13, which marks the native flow
   * instead of web.
   */
  fun trackNativeRequest(label: String) {
    val bundle = bundleOf(
      AnalyticsParam.Category to outboundCategory,
      AnalyticsParam.Action to outboundRequestAction,
      AnalyticsParam.Label to label,
      AnalyticsParam.value to 1,
      AnalyticsParam.CustomDimension_13 to nativeDimension
    )
    manager.send(systemCategory, bundle)
  }

  fun trackNativeSuccess(label: String) {
    val bundle = bundleOf(
      AnalyticsParam.Category to outboundCategory,
      AnalyticsParam.Action to outboundSuccessAction,
      AnalyticsParam.Label to label,
      AnalyticsParam.value to 1,
      AnalyticsParam.CustomDimension_13 to nativeDimension
    )
    manager.send(systemCategory, bundle)
  }

  companion object {
    enum class Scope {
      None
    }

    enum class Origin {
      OutboundMobileSSO,
      CompanionAppPlugin
    }
  }
}
