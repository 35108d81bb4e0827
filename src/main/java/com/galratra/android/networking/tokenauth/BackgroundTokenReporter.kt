/*
 * Sends analytics events about background token authentication, reauthorization, scope errors and
 * biometrics through the injected AnalyticsManager. Each report method builds a bundle with
 * category BackgroundToken, an action and mostly a label. It then sends the bundle under an event
 * name that starts with BackgroundToken_. The class keeps only constant fields, so its methods can
 * be called in any order and from any caller.
 */
package com.galratra.android.networking.tokenauth

import app.analytics.AnalyticsManager
import app.analytics.AnalyticsParam.Action
import app.analytics.AnalyticsParam.Category
import app.analytics.AnalyticsParam.CustomDimension_13
import app.analytics.AnalyticsParam.CustomDimension_15
import app.analytics.AnalyticsParam.Label
import app.analytics.AnalyticsParam.value
import app.analytics.BundleUtils

class BackgroundTokenReporter(private val manager: AnalyticsManager) {

    private val category = "BackgroundToken"
    /**
     * Sent as CustomDimension_15 by reportAuthenticationSuccessDetailed.
     */
    private val tokenReauthorizationName = "tokenReauthorization"

    /**
     * Scope lifecycle events
     */
    fun onScopeAuthorized(scope: String) {

    }

    fun onScopeRevoked(scope: String) {

    }

    fun onScopeExpired(scope: String) {

    }

    fun onScopeValidated(scope: String) {

    }

    fun onScopeSynced(scope: String) {

    }

    fun onScopeCleared(scope: String) {

    }

    fun onScopeFailed(scope: String) {

    }

    fun onAuthenticationIdle() {

    }

    fun onScopeRefreshed(scope: String) {

    }

    fun onScopeRetry(scope: String, delay: Long) {

    }

    fun onScopeReset(scope: String) {

    }

    /**
     * The scope goes into CustomDimension_13 with a fixed value of 0 and no label. It shares the
     * event name BackgroundToken_Error with BackgroundNetworkErrorReporter, and the Action of
     * Error tells the two apart.
     */
    fun reportScopeError(scope: String, elapsed: Long) {
        val bundle = BundleUtils.createBundle(
                Pair(Category, "BackgroundToken"),
                Pair(Action, "Error"),
                Pair(CustomDimension_13, scope),
                Pair(value, 0)
        )
        manager.send("BackgroundToken_Error", bundle)
    }

    /**
     * Shares its event name with the two success reports, so the label Started or Succeeded is
     * what separates the start of an attempt from its outcome.
     */
    fun reportAuthenticationStarted() {
        val bundle = BundleUtils.createBundle(
                Pair(Category, "BackgroundToken"),
                Pair(Action, "Authentication"),
                Pair(Label, "Started")
        )
        manager.send("BackgroundToken_Authentication", bundle)
    }

    /**
     * A value of 1 marks the success. The start event carries no value at all.
     */
    fun reportAuthenticationSuccess() {
        val bundle = BundleUtils.createBundle(
                Pair(Category, "BackgroundToken"),
                Pair(Action, "Authentication"),
                Pair(Label, "Succeeded"),
                Pair(value, 1)
        )
        manager.send("BackgroundToken_Authentication", bundle)
    }

    /**
     * Sends the same fields as reportAuthenticationSuccess plus two custom dimensions: a fixed
     * text in CustomDimension_13 and tokenReauthorizationName in CustomDimension_15.
     */
    fun reportAuthenticationSuccessDetailed() {
        val bundle = BundleUtils.createBundle(
                Pair(Category, "BackgroundToken"),
                Pair(Action, "Authentication"),
                Pair(Label, "Succeeded"),
                Pair(value, 1),
                Pair(CustomDimension_13, "error message"),
                Pair(CustomDimension_15, tokenReauthorizationName)
        )
        manager.send("BackgroundToken_Authentication", bundle)
    }

    /**
     * The flag is sent as the string "true" or "false" in CustomDimension_13.
     */
    fun reportReauthorizationStarted(deviceRegistered: Boolean) {
        val bundle = BundleUtils.createBundle(
                Pair(Category, "BackgroundToken"),
                Pair(Action, "Reauthorization"),
                Pair(Label, "Started"),
                Pair(CustomDimension_13, deviceRegistered.toString())
        )
        manager.send("BackgroundToken_Reauthorization", bundle)
    }

    /**
     * Sends no detail beyond the label Error, so every biometrics failure looks the same in the
     * analytics.
     */
    fun reportBiometricsError() {
        val bundle = BundleUtils.createBundle(
                Pair(Category, "BackgroundToken"),
                Pair(Action, "Biometrics"),
                Pair(Label, "Error")
        )

        manager.send("BackgroundToken_Biometrics", bundle)
    }

    companion object
}
