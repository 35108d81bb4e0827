/*
 * Hosts the transaction load failure screen as a compose fragment. onCreateView wraps
 * TransactionLoadFailureContent in the registered theme, and onCreate intercepts system back
 * presses. The companion object maps the screen's actions onto the fragment's tracking calls. The
 * failure response is never cached: each request decodes it again from the fragment arguments,
 * including the exit report that closeFlow sends.
 */
package com.renvilio.sdk.android.ux.feature.transaction.load_failure

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.ui.platform.ComposeView
import com.renvilio.sdk.android.common.core.platform.SdkComposeFragment
import com.renvilio.sdk.kotlin.common.core.http.response.TransactionLoadFailureErrorResponse
import theme.ThemeWrapper
import registry.ServiceRegistry

internal class TransactionLoadFailureFragment : SdkComposeFragment() {

    override val screenName: String get() = "TransactionLoadFailure"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registering with the fragment as lifecycle owner removes the callback when the fragment
        // is destroyed. While it is enabled, it consumes each back press instead of letting the
        // default back handling run, and it records the press before the exit report.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    handleBack(this@TransactionLoadFailureFragment)
                    closeFlow(this@TransactionLoadFailureFragment)
                }
            },
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = ComposeView(context = requireContext())
        view.setContent {
            // The delegate is fetched from the registry and cast inside setContent, so an
            // unregistered delegate fails only when the content first composes.
            val themePreference = ServiceRegistry.services().get(AppCompatDelegate::class) as AppCompatDelegate

            ThemeWrapper.ApplyTheme(delegate = themePreference) {
                TransactionLoadFailureContent(fragment = this@TransactionLoadFailureFragment, view = view).composeContent()
            }
        }
        return view
    }

    // Entry points used by the back-press callback and the composable content.
    internal companion object {
        fun handleBack(fragment: TransactionLoadFailureFragment) {
            fragment.trackHardwareBackPressed()
        }

        fun prepareNavigation(fragment: TransactionLoadFailureFragment) {
            fragment.trackCustomerSupportPressed()
        }

        fun retryLoad(fragment: TransactionLoadFailureFragment) {
            fragment.trackNavigationPressed()
        }

        /**
         * Despite its name, this only calls trackScreenView, which sends customerExitSdk with the
         * fixed previous-screen label, the reference number and a freshly decoded response.
         */
        fun closeFlow(fragment: TransactionLoadFailureFragment) {
            fragment.trackScreenView()
        }

        fun getFailureResponse(fragment: TransactionLoadFailureFragment): TransactionLoadFailureErrorResponse =
            fragment.parseFailureResponse()
    }

    private fun trackScreenView() {
        customerExitSdk(
            previousScreen = "TRANSACTION_LOAD_FAILURE",
            transactionReferenceNumber = getTransactionReferenceNumber(),
            response = parseFailureResponse(),
        )
    }

    private fun parseFailureResponse(): TransactionLoadFailureErrorResponse {
        val json = ServiceRegistry.json()
        // A missing Bundle or key becomes a non-null string; decodeFromString throws
        // SerializationException if the text does not match TransactionLoadFailureErrorResponse.
        val string = arguments?.getString("KEY_TRANSACTION_LOAD_FAILURE_RESPONSE").orEmpty()
        return json.decodeFromString(TransactionLoadFailureErrorResponse.serializer(), string)
    }
}
