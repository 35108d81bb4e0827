/*
 * Turns background networking failures into analytics events. reportParsedError replaces missing
 * inputs with defaults and passes them to reportError, which builds the bundle and sends it
 * through the injected AnalyticsManager as BackgroundToken_Error.
 */
package com.galratra.android.networking.tokenauth

import app.analytics.AnalyticsManager
import app.analytics.AnalyticsParam.Action
import app.analytics.AnalyticsParam.Category
import app.analytics.AnalyticsParam.CustomDimension_14
import app.analytics.AnalyticsParam.CustomDimension_15
import app.analytics.AnalyticsParam.Label
import app.analytics.BundleUtils

/**
 * Reports errors that occur during background networking
 */
class BackgroundNetworkErrorReporter(
        private val manager: AnalyticsManager
) {
    private val category = "BackgroundNetworkError"

    fun reportError(action: String, errorDescriptionLabel: String, duration: Long) {
        // The description is sent twice, as Label and as CustomDimension_14, and the duration is
        // sent as its decimal string.
        val bundle = BundleUtils.createBundle(
                Pair(Category, "BackgroundToken"),
                Pair(Action, action),
                Pair(Label, errorDescriptionLabel),
                Pair(CustomDimension_14, errorDescriptionLabel),
                Pair(CustomDimension_15, duration.toString())
        )
        manager.send("BackgroundToken_Error", bundle)
    }

    /**
     * A null description becomes "Unknown Error". A null or non-numeric duration such as "12s"
     * leaves the duration at 0. For example, ("timeout", "350") sends action BT01 with duration
     * "350".
     */
    fun reportParsedError(description: String?, durationText: String?) {
        var error_code = "BT01"
        var errorDescription = "Unknown Error"
        var duration: Long = 0

        if (description != null) {
            errorDescription = description as String
        }

        if (durationText != null) {
            try {
                duration = durationText.toLong()
            } catch (e: NumberFormatException) {
            }
        }

        reportError(error_code, errorDescription, duration)
    }

    companion object
}
