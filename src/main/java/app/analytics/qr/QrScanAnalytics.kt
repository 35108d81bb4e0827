package app.analytics.qr

import app.analytics.AnalyticsManager
import app.analytics.AnalyticsParam
import app.analytics.BundleUtils

open class QrScanAnalytics constructor(
    private val mAnalyticsManager: AnalyticsManager
) {
    var eventPrefix = "QR"


    /**
     * The event name joins category and action, e.g. "QRCodeScanner_Status". Offline prefixes
     * the tracking category, e.g. "OfflineTime" over "Time", for dimension 13.
     */
    private fun trackQrEvent(action: String, label: String, value : Number, offline: Boolean, trackingCategory: TrackingCategory = TrackingCategory.Time) {
        val category = "${eventPrefix}CodeScanner"
        val trackingCategoryString = if (offline) {
            "Offline${trackingCategory.name}"
        } else {
            trackingCategory.name
        }
        val bundle = BundleUtils.createBundle(
            AnalyticsParam.Category to category,
            AnalyticsParam.Action to action,
            AnalyticsParam.Label to label,
            AnalyticsParam.value to value,
            AnalyticsParam.CustomDimension_13 to trackingCategoryString,
        )
        mAnalyticsManager.logEvent("${category}_$action", bundle)
    }

    /**
     * Logs a zero value under its own label, so it is not counted as a successful scan.
     */
    fun qrScanStart(category: TrackingCategory, offline: Boolean = false) {
        trackQrEvent(
            action = "Status",
            label = "Started",
            value = 0,
            offline = offline,
            trackingCategory = category
        )
    }

    /** The name under which the transfer screen logs its QR code being shown. */
    fun trackQrCodeEvent(category: TrackingCategory, offline: Boolean = false) = qrDisplayed(category, offline)

    fun qrDisplayed(category: TrackingCategory, offline: Boolean = false) {
        trackQrEvent(
            action = "Status",
            label = "Viewed",
            value = 0,
            offline = offline,
            trackingCategory = category
        )
    }

    /**
     * The value is the duration as given; the caller sets its unit.
     */
    fun qrScanSuccessful(category: TrackingCategory, duration: Long, offline: Boolean = false) {
        trackQrEvent(
            action = "Status",
            label = "SuccessfulScan",
            value = duration,
            offline = offline,
            trackingCategory = category
        )
    }

    companion object {
        enum class TrackingCategory {
            Time, Plugin
        }
    }
}
