/*
 * Sets up its observers, then starts authorization in onCreate with the app's version, package
 * name and label. Success switches the status text and routes to the accounts or account selection
 * screen. A failure whose error body is a LegalDocumentsPendingAcceptanceResponse navigates to the
 * acceptance screen with that body as JSON. Any other failure goes to handleUnplannedException
 * with exitSdk set.
 */
package com.renvilio.sdk.android.ux.feature.sdk_authorization

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.renvilio.sdk.android.common.core.platform.SdkComposeFragment
import com.renvilio.sdk.kotlin.common.features.sdk_authorization.SdkAuthorizationParams
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import com.renvilio.sdk.kotlin.common.core.http.response.LegalDocumentsPendingAcceptanceResponse
import errors.ApiFailure
import kotlinx.serialization.encodeToString
import lifecycle.observe
import registry.ServiceRegistry
import ux.R

/**
 * The SDK's first screen: it loads the configuration and the customer, then authorizes the SDK
 * with the server and goes on to cashing a check into the customer's account, or first to the
 * legal documents that wait for the customer's acceptance. A failure shows its dialog, whose
 * action exits the SDK with the server's error.
 */
class SdkAuthorizationFragment : SdkComposeFragment() {

    /**
     * Created with the fragment, so a recreated fragment makes a new one, and onCreate sends the
     * authorization again.
     */
    private val viewModel = AuthorizationViewModel()

    /**
     * Switches the status text; nothing here sets it back to false.
     */
    private val isAuthorized = mutableStateOf(false)

    override val screenName: String
        get() = "SdkAuthorization"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observe(viewModel.authorizationResult) {
            isAuthorized.value = true
            routeAfterAccountSelection(R.id.accountsFragment, R.id.addAccountFragment, getAccountToFundId())
        }
        observe(viewModel.failure) { failure ->
            val response = (failure as? ApiFailure)?.exception?.errorResponse
            // Only an ApiFailure carries the server's error body; any other failure, or any other
            // body type, takes the else branch.
            if (response is LegalDocumentsPendingAcceptanceResponse) {
                // The customer accepts the pending legal documents first.
                findNavController().navigate(R.id.acceptLegalDocumentsFragment, bundleOf(
                    "KEY_LEGAL_DOCUMENTS_PENDING_ACCEPTANCE_RESPONSE" to ServiceRegistry.json().encodeToString(response)))
            } else {
                handleUnplannedException(failure, screenName, exitSdk = true)
            }
        }
        // Started after both observers are registered, once per onCreate. A null versionName
        // becomes an empty string, the partner id is the package name, and the partner name is the
        // app's label.
        run {
            val context = requireContext()
            viewModel.startAuthorization(
                SdkAuthorizationParams(
                    appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty(),
                    partnerId = context.packageName,
                    partnerName = context.applicationInfo.loadLabel(context.packageManager).toString(),
                )
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                Column(
                    modifier = Modifier.fillMaxSize().padding(24.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // A still text rather than a spinner: the SDK's screens keep no endless animation.
                    Text(stringResource(if (isAuthorized.value) R.string.ingo_authorized else R.string.ingo_authorizing))
                }
                // Shown while failureState holds a failure. The empty onDismissRequest keeps back
                // presses and outside taps from closing it, so only the OK button, through
                // primaryActionState, moves on.
                failureState.value?.let { failure ->
                    AlertDialog(
                        onDismissRequest = {},
                        title = { Text(failure.message) },
                        text = { Text(failure.errorMessage) },
                        confirmButton = {
                            TextButton(onClick = { primaryActionState.value?.invoke() }) { Text(stringResource(R.string.ingo_ok)) }
                        },
                    )
                }
            }
        }
}
