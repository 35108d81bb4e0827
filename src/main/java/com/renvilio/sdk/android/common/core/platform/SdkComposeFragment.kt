/*
 * Gives the SDK's Compose screens shared behavior on top of ComposeFragment. On create it installs
 * a back handler that records the press and pops the nav back stack, and on every start it records
 * a screen view. routeAfterAccountSelection reads the customer from IngoUxState, stores the chosen
 * Account in its shared state, and navigates to one of two destinations. handleMiSnapError and
 * clearErrorState always work as a pair: the first sets failureState and primaryActionState, and
 * the second resets both. The analytics helpers all tag events with screenName, and
 * buildMiSnapIntent assembles the capture workflow intent.
 */
package com.renvilio.sdk.android.common.core.platform

import errors.SecureStorageService

import registry.ServiceRegistry
import registry.IngoUxState

import analytics.IngoAnalytics
import analytics.AnalyticsParams

import android.content.Intent
import android.os.Bundle

import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController

import com.renvilio.sdk.kotlin.common.features.customer.model.Account
import com.lanlazo.misnap.R
import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.workflow.MiSnapWorkflowActivity
import com.lanlazo.misnap.workflow.MiSnapWorkflowError
import com.lanlazo.misnap.workflow.MiSnapWorkflowStep
import com.lanlazo.misnap.workflow.fragment.DocumentAnalysisFragment

import resources.StringIds

/**
 * [SdkComposeFragment] extends [ComposeFragment] with shared helpers for the SDK's screens:
 * analytics events, MiSnap capture setup and error handling, and routing after account selection.
 */
abstract class SdkComposeFragment : ComposeFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Owned by this fragment, so the callback goes away with it. Being enabled, it replaces
        // the default back action: it records the press, then pops the nav back stack, and only
        // when nothing is left to pop does it hand the press to the default action.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                trackHardwareBackPressed()
                if (!this@SdkComposeFragment.findNavController().popBackStack()) {
                    // Turning the callback off before re-dispatching keeps the dispatcher from
                    // calling this same callback again in a loop. Turning it back on means later
                    // presses return here.
                    isEnabled = false
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                    isEnabled = true
                }
            }
        })
    }

    /**
     * onStart runs every time the fragment starts, including a return from the back stack or from
     * the background, so ScreenDisplayed can be sent more than once per instance.
     */
    override fun onStart() {
        super.onStart()
        trackScreenDisplayed()
    }

    // Common helpers

    protected fun getCustomer() = (ServiceRegistry.services()[IngoUxState::class] as IngoUxState).customer()

    /**
     * Reads the extra from the intent that launched the hosting activity and returns null when the
     * extra is absent.
     */
    protected fun getAccountToFundId(): String? {
        return requireActivity().getIntent()?.getStringExtra("account_to_fund")
    }

    /**
     * The number of accounts picks the branch. With 0 accounts, a bare Any() is stored under the
     * Account key. With 1 account, it is stored if no identifier was given or if the identifier
     * matches. With several, the first match is stored. Any other case goes to
     * selectAccountDestination. Example: three accounts with a matching identifier "B" stores that
     * account and opens cashACheckDestination.
     */
    protected fun routeAfterAccountSelection(cashACheckDestination: Int, selectAccountDestination: Int, partnerSelectedAccountIdentifier: String?) {
        val customer = getCustomer()
        val accounts = customer?.accounts
        // A null customer or a null account list counts as zero accounts.
        when (accounts?.size ?: 0) {
            0 -> {
                (ServiceRegistry.services()[IngoUxState::class] as IngoUxState).sharedState().set(Account::class, Any())
                findNavController().navigate(cashACheckDestination)
            }
            1 -> {
                if (partnerSelectedAccountIdentifier == null) {
                    (ServiceRegistry.services()[IngoUxState::class] as IngoUxState).sharedState().set(Account::class, accounts!!.first())
                    findNavController().navigate(cashACheckDestination)
                } else if (accounts != null && accounts.any { it.identifier() == partnerSelectedAccountIdentifier }) {
                    (ServiceRegistry.services()[IngoUxState::class] as IngoUxState).sharedState().set(Account::class, accounts.first())
                    findNavController().navigate(cashACheckDestination)
                } else {
                    findNavController().navigate(selectAccountDestination)
                }
            }
            else -> {
                // When partnerSelectedAccountIdentifier is null, this filter keeps only accounts
                // whose identifier() is also null.
                val filtered = accounts?.filter { it.identifier() == partnerSelectedAccountIdentifier } ?: emptyList()
                if (filtered.isNotEmpty()) {
                    (ServiceRegistry.services()[IngoUxState::class] as IngoUxState).sharedState().set(Account::class, filtered.first())
                    findNavController().navigate(cashACheckDestination)
                } else {
                    findNavController().navigate(selectAccountDestination)
                }
            }
        }
    }

    /**
     * Passed in as primaryActionState by handleMiSnapError. It records the dismissal and resets
     * both values that handleMiSnapError sets.
     */
    private fun clearErrorState() {
        trackDialogDismiss()
        failureState.value = null
        primaryActionState.value = null
    }

    protected fun handleMiSnapError(
        stepResult: MiSnapWorkflowStep.Result.Error?,
        documentType: String
    ) {
        // A null stepResult or errorResult makes this null, which falls through to the generic
        // MiSnapError branch.
        when (stepResult?.errorResult?.error) {
            is MiSnapWorkflowError.Cancelled -> {
                // If cancelled, no error message is presented
                this.trackDocumentEvent("MiSnapCaptureCancelled", documentType)
            }
            is MiSnapWorkflowError.Camera -> {
                this.trackDocumentEvent("MiSnapCameraError", documentType)
                // Every error branch pairs the shared title string with a message string specific
                // to that branch.
                failureState.value = SecureStorageService(getString(StringIds.miSnapErrorTitle), getString(StringIds.miSnapCameraErrorMessage))
            }
            is MiSnapWorkflowError.License -> {
                this.trackDocumentEvent("MiSnapLicenseFailure", documentType)
                failureState.value = SecureStorageService(getString(StringIds.miSnapErrorTitle), getString(StringIds.miSnapLicenseErrorMessage))
            }
            is MiSnapWorkflowError.Analysis -> {
                this.trackDocumentEvent("MiSnapAnalysisError", documentType)
                failureState.value = SecureStorageService(getString(StringIds.miSnapErrorTitle), getString(StringIds.miSnapAnalysisErrorMessage))
            }
            is MiSnapWorkflowError.Permission -> {
                this.trackDocumentEvent("MiSnapPermissionError", documentType)
                failureState.value = SecureStorageService(getString(StringIds.miSnapErrorTitle), getString(StringIds.miSnapPermissionErrorMessage))
            }
            else -> {
                this.trackDocumentEvent("MiSnapError", documentType)
                failureState.value = SecureStorageService(getString(StringIds.miSnapErrorTitle), getString(StringIds.miSnapGenericErrorMessage))
            }
        }
        // This is set in every branch, including Cancelled, where failureState is left unchanged.
        primaryActionState.value = { clearErrorState() }
    }

    /**
     * Sends the event tagged with both the current screenName and the documentType supplied by the
     * caller.
     */
    private fun trackDocumentEvent(event: String, documentType: String) {
        (ServiceRegistry.services()[IngoAnalytics::class] as IngoAnalytics).track(event,
            AnalyticsParams.create().apply {
                put("ScreenName", screenName)
                put("DocumentType", documentType)
            }
        )
    }

    // Analytics integration
    protected fun trackScreenDisplayed() {
        (ServiceRegistry.services()[IngoAnalytics::class] as IngoAnalytics).track(
            "ScreenDisplayed",
            AnalyticsParams.create().apply {
                put("ScreenName", screenName)
            }
        )
    }

    /**
     * Like trackScreenDisplayed, it carries only ScreenName, so one event name covers every screen
     * and the parameter tells them apart.
     */
    protected fun trackNavigationPressed() {
        (ServiceRegistry.services()[IngoAnalytics::class] as IngoAnalytics).track(
            "NavigationPressed",
            AnalyticsParams.create().apply {
                put("ScreenName", screenName)
            }
        )
    }

    protected fun trackMenuPressed() {
        (ServiceRegistry.services()[IngoAnalytics::class] as IngoAnalytics).track(
            "MenuPressed",
            AnalyticsParams.create().apply {
                put("ScreenName", screenName)
            }
        )
    }

    protected fun trackCustomerSupportPressed() {
        (ServiceRegistry.services()[IngoAnalytics::class] as IngoAnalytics).track(
            "CustomerSupportPressed",
            AnalyticsParams.create().apply {
                put("ScreenName", screenName)
            }
        )
    }

    /**
     * The back callback installed in onCreate calls this before it tries to pop the back stack, so
     * the press is recorded even when the activity then handles it.
     */
    protected fun trackHardwareBackPressed() {
        (ServiceRegistry.services()[IngoAnalytics::class] as IngoAnalytics).track(
            "HardwareBackButtonClicked",
            AnalyticsParams.create().apply {
                put("ScreenName", screenName)
            }
        )
    }

    /**
     * Uses the same parameter set as trackDocumentEvent, so success and error events for a capture
     * share ScreenName and DocumentType.
     */
    protected fun trackMiSnapCaptureSuccess(documentType: String) {
        (ServiceRegistry.services()[IngoAnalytics::class] as IngoAnalytics).track(
            "MiSnapCaptureSuccess",
            AnalyticsParams.create().apply {
                put("ScreenName", screenName)
                put("DocumentType", documentType)
            }
        )
    }

    protected fun buildMiSnapIntent(
        useCase: MiSnapSettings.UseCase,
    ): Intent {
        // The key is chosen in this order: the launching intent's "misnap_license_key" extra, then
        // the key from IngoUxState's configuration, then an empty string when neither exists.
        val partnerProvidedLicenseKey = requireActivity().intent.getStringExtra("misnap_license_key")
        val miSnapLicenseKey = partnerProvidedLicenseKey
            ?: (ServiceRegistry.services()[IngoUxState::class] as IngoUxState).configuration()?.miSnapLicenseKey() ?: ""
        val intent = MiSnapWorkflowActivity.buildIntent(
            requireContext(),
            MiSnapWorkflowStep(
                MiSnapSettings(useCase, miSnapLicenseKey).apply {
                    // Capture starts automatically, and enhanced manual capture is turned on as
                    // well.
                    analysis.document.trigger = MiSnapSettings.Analysis.Document.Trigger.AUTO
                    analysis.document.enableEnhancedManual = true

                    // The analysis step is added under the workflow's label string, and
                    // ReviewCondition.NEVER leaves out the review screen after analysis.
                    workflow.add(getString(R.string.misnapWorkflowDocumentAnalysisFlowDocumentAnalysisFragmentLabel),
                        DocumentAnalysisFragment.buildWorkflowSettings(
                            showReviewScreen = DocumentAnalysisFragment.ReviewCondition.NEVER
                        )
                    )
                }
            ),
            emptyArray(),
            false
        )
        return intent
    }

}
