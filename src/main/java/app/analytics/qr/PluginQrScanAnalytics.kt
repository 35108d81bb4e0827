/*
 * Reuses QR scan tracking with prefix "QrPlugin", logging under category "QrPluginCodeScanner".
 */
package app.analytics.qr

import app.analytics.AnalyticsManager

class PluginQrScanAnalytics(private val analyticsManager: AnalyticsManager) : QrScanAnalytics(analyticsManager)
{
    init {
        eventPrefix = "QrPlugin"
    }
}
