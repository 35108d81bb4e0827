/*
 * Each public tracker turns its arguments into an action and a label and passes them to
 * trackLogin, which adds the "Login" category and sends the event. trackEvent bypasses that path
 * and sends a system event with any category the caller gives.
 */
package com.galratra.android.auth.ui

import app.analytics.AnalyticsManager
import app.analytics.AnalyticsParam
import app.analytics.BundleUtils

/**
 * The login screen's analytics events: category "Login", the step as the action and what the user
 * chose or saw as the label, sent as user interactions (or system events where the app acted).
 */
private fun AnalyticsManager.trackLogin(action: String, label: String?, userInteraction: Boolean = true) {
    // Only trackLogin's signature lets the label be null; every tracker in this file passes a
    // non-null one.
    val bundle = BundleUtils.createBundle(
        AnalyticsParam.Category to "Login",
        AnalyticsParam.Action to action,
        AnalyticsParam.Label to label
    )
    // Only trackFederatedLogin and trackConnectivity pass false, so only those two go out as
    // "SystemEvent".
    send(if (userInteraction) "UserInteraction" else "SystemEvent", bundle)
}

internal fun AnalyticsManager.trackFederatedStart(wizardName: String) = trackLogin("FederatedStart", wizardName)

/**
 * Success takes precedence over cancelled: success=true with cancelled=true gives "Success".
 * Cancelled counts only when success is false, and when both are false the label is "Failed".
 */
internal fun AnalyticsManager.trackFederatedLogin(success: Boolean, cancelled: Boolean) =
    trackLogin("FederatedLogin", if (success) "Success" else if (cancelled) "Cancelled" else "Failed", false)

internal fun AnalyticsManager.trackBiometricLogin(wizardName: String) = trackLogin("BiometricLogin", wizardName)

internal fun AnalyticsManager.trackAccessClock(wizardName: String) = trackLogin("AccessClock", wizardName)

internal fun AnalyticsManager.trackReset(wizardName: String) = trackLogin("ResetWizard", wizardName)

internal fun AnalyticsManager.trackConnectivity(isConnected: Boolean) =
    trackLogin("Connectivity", if (isConnected) "Online" else "Offline", false)

/**
 * Both labels use the action "OfflinePunch": offline=true gives "Offline" and false gives
 * "Selected".
 */
internal fun AnalyticsManager.trackSelraTor(offline: Boolean) = trackLogin("OfflinePunch", if (offline) "Offline" else "Selected")

internal fun AnalyticsManager.trackSlideShown(slideId: String) = trackLogin("SlideShown", slideId)

internal fun AnalyticsManager.trackSlideBack(slideId: String) = trackLogin("SlideBack", slideId)

/**
 * The label joins the two values with a colon: screen "Home" and handler "Drawer" give
 * "Home:Drawer".
 */
internal fun AnalyticsManager.trackBackPress(screen: String, handler: String) = trackLogin("BackPress", "$screen:$handler")

internal fun AnalyticsManager.trackTermsAccepted(accepted: Boolean) = trackLogin("Terms", if (accepted) "Accepted" else "Declined")

/**
 * Here the action, not the label, carries the outcome: enabled picks FingerprintEnabled or
 * FingerprintDeclined, and choice becomes the label.
 */
internal fun AnalyticsManager.trackFingerprintChoice(enabled: Boolean, choice: String) =
    trackLogin(if (enabled) "FingerprintEnabled" else "FingerprintDeclined", choice)

internal fun AnalyticsManager.trackEvent(category: String, action: String, label: String?) {
    // This always sends a system event, whatever the category; it has no user-interaction switch
    // like trackLogin's.
    send("SystemEvent", BundleUtils.createBundle(
        AnalyticsParam.Category to category,
        AnalyticsParam.Action to action,
        AnalyticsParam.Label to label
    ))
}
