/*
 * Shows the server's title and detail with an icon chosen by the kind of answer. A failure gets an
 * alert icon in the error colour, and one still in progress gets a history icon in the alert
 * colour. Back exits the SDK with a reason tag of the same kind.
 */
package com.renvilio.sdk.android.ux.feature.identity_verification

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.ui.platform.ComposeView
import com.renvilio.sdk.android.common.core.platform.SdkComposeFragment
import com.renvilio.sdk.android.ux.viewprovider.ResultScreen
import com.renvilio.sdk.kotlin.common.core.http.response.ErrorResponse
import com.renvilio.sdk.kotlin.common.core.http.response.IdentityVerificationFailureResponse
import com.renvilio.sdk.kotlin.common.core.http.response.IdentityVerificationInProgressErrorResponse
import registry.ServiceRegistry
import resources.R
import theme.ThemeWrapper

/**
 * An identity verification that is still in progress, or that failed: the server's answer is
 * shown, and leaving exits the SDK with it.
 */
internal class IdentityVerificationResultFragment : SdkComposeFragment() {
    override val screenName = "IdentityVerificationResult"

    /** The failure response, or the in-progress one. */
    private val response: ErrorResponse by lazy {
        // The failure argument takes precedence, and the in-progress one is decoded only when it
        // is absent. With neither present, the empty string is decoded and kotlinx serialization
        // throws.
        arguments?.getString("KEY_IDENTITY_VERIFICATION_FAILURE_RESPONSE")
            ?.let { ServiceRegistry.json().decodeFromString(IdentityVerificationFailureResponse.serializer(), it) }
            ?: ServiceRegistry.json().decodeFromString(IdentityVerificationInProgressErrorResponse.serializer(),
                arguments?.getString("KEY_IDENTITY_VERIFICATION_IN_PROGRESS").orEmpty())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ComposeView(requireContext()).apply {
            setContent {
                val failed = response is IdentityVerificationFailureResponse
                // The colours come from the activity's AppCompatDelegate, so they follow its night
                // mode. They are colour strings that Color.parseColor must accept, or it throws.
                val theme = ThemeWrapper.colorTheme(ServiceRegistry.services()[AppCompatDelegate::class] as AppCompatDelegate)
                ResultScreen(response.title, response.detail, {
                    trackNavigationPressed()
                    customerExitSdk(if (failed) "IDENTITY_VERIFICATION_FAILURE" else "IDENTITY_VERIFICATION_IN_PROGRESS",
                        transactionReferenceNumber, response)
                }, iconResId = if (failed) R.drawable.ingo_ic_alert else R.drawable.ingo_ic_history,
                    iconTint = Color.parseColor(if (failed) theme.errorColor else theme.alertColor)).Content()
            }
        }
}
