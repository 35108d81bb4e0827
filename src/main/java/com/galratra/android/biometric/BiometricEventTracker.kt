/*
 * Builds analytics bundles for biometric events and hands them to the injected AnalyticsManager.
 * Every bundle carries the Biometrics category and a fixed action string. The caller's biometric
 * type and context go into CustomDimension_13 to 15. The two availability methods go through send
 * under the SystemEvent name, with a value of 1 or 0 and a CustomDimension_19 entry.
 * Authentication and preference events go through logFirebaseEvent under FeatureEvent. The methods
 * share no state beyond the constant strings, so they can be called in any order.
 */
package com.galratra.android.biometric

import app.analytics.AnalyticsManager
import app.analytics.AnalyticsParam
import app.analytics.AnalyticsParam.Action
import app.analytics.AnalyticsParam.Category
import app.analytics.AnalyticsParam.CustomDimension_13
import app.analytics.AnalyticsParam.CustomDimension_14
import app.analytics.AnalyticsParam.CustomDimension_15
import app.analytics.AnalyticsParam.CustomDimension_19
import app.analytics.AnalyticsParam.value
import app.analytics.BundleUtils

class BiometricEventTracker(private val manager: AnalyticsManager) {

    /**
     * systemEventCategory and featureEventCategory are the event names given to the manager, while
     * biometricsCategory is the Category value placed inside every bundle.
     */
    private val systemEventCategory = "SystemEvent"
    private val userInteractionCategory = "UserInteraction"
    private val featureEventCategory = "FeatureEvent"
    private val biometricsCategory = "Biometrics"
    private val checkAvailabilityAction = "CheckAvailability"
    private val biometricsUnavailableLabel = "BiometricsUnavailable"
    private val authenticationInitiatedAction = "AuthenticationInitiated"
    private val authenticationResultAction = "AuthenticationResult"
    private val authenticationFailedAction = "AuthenticationFailed"
    private val authenticationCancelledAction = "AuthenticationCancelled"
    private val authenticationSuccessAction = "AuthenticationSuccess"
    private val biometricPreferenceChangedAction = "BiometricPreferenceChanged"
    private val availableLabel = "Available"
    private val unavailableLabel = "Unavailable"


    /**
     * Reports a passed check as value 1 with the Available label and the biometric type in
     * CustomDimension_13; no reason dimension is set.
     */
    fun trackCheckAvailable(biometricType: String) {
        val bundle = BundleUtils.createBundle(
            Category to biometricsCategory,
            Action to checkAvailabilityAction,
            AnalyticsParam.Label to availableLabel,
            value to 1,
            CustomDimension_13 to biometricType,
            CustomDimension_19 to 40
        )
        manager.send(systemEventCategory, bundle, 20)
    }

    /**
     * Counterpart of trackCheckAvailable for a failed check: value 0, the Unavailable label and
     * the reason in CustomDimension_14. It is sent the same way, so both outcomes share one event
     * name and action.
     */
    fun trackUnavailable(biometricType: String, unavialableReason: String) {
        val bundle = BundleUtils.createBundle(
            Category to biometricsCategory,
            Action to checkAvailabilityAction,
            AnalyticsParam.Label to unavailableLabel,
            value to 0,
            CustomDimension_13 to biometricType,
            CustomDimension_14 to unavialableReason,
            CustomDimension_19 to 40
        )
        manager.send(systemEventCategory, bundle, 20)
    }

    /**
     * Label and value come straight from the nullable parameters, so a null action or value is
     * handed to createBundle unchanged.
     */
    fun trackAuthenticationCancelled(action: String?, value: Int?, biometricType: String, signinType: String, biometricLocation: String) {
        val bundle = BundleUtils.createBundle(
            Category to biometricsCategory,
            Action to authenticationCancelledAction,
            AnalyticsParam.Label to action,
            AnalyticsParam.value to value,
            CustomDimension_13 to biometricType,
            CustomDimension_14 to signinType,
            CustomDimension_15 to biometricLocation
        )
        manager.logFirebaseEvent(featureEventCategory, bundle)
    }

    /**
     * Same layout as trackAuthenticationCancelled, except that the value slot carries the caller's
     * errorCode.
     */
    fun trackAuthenticationFailed(action: String?, errorCode: Int?, biometricType: String, signinType: String, biometricLocation: String) {
        val bundle = BundleUtils.createBundle(
            Category to biometricsCategory,
            Action to authenticationFailedAction,
            AnalyticsParam.Label to action,
            AnalyticsParam.value to errorCode,
            CustomDimension_13 to biometricType,
            CustomDimension_14 to signinType,
            CustomDimension_15 to biometricLocation
        )
        manager.logFirebaseEvent(featureEventCategory, bundle)
    }

    /**
     * The success event has no label or value; only the three context dimensions describe it.
     */
    fun trackAuthenticationSuccess(biometricType: String, signinType: String, biometricLocation: String) {
        val bundle = BundleUtils.createBundle(
            Category to biometricsCategory,
            Action to authenticationSuccessAction,
            CustomDimension_13 to biometricType,
            CustomDimension_14 to signinType,
            CustomDimension_15 to biometricLocation
        )
        manager.logFirebaseEvent(featureEventCategory, bundle)
    }

    /**
     * Unlike the other feature events, biometricLocation may be null here and is passed on
     * unchanged.
     */
    fun trackPreferenceChanged(label: String, biometricType: String, signinType: String, biometricLocation: String?) {
        val bundle = BundleUtils.createBundle(
            Category to biometricsCategory,
            Action to biometricPreferenceChangedAction,
            AnalyticsParam.Label to label,
            CustomDimension_13 to biometricType,
            CustomDimension_14 to signinType,
            CustomDimension_15 to biometricLocation
        )
        manager.logFirebaseEvent(featureEventCategory, bundle)
    }
}
