/*
 * Collects the three details as digit strings in Compose state and enables the next button only
 * when each has its full length. It sends them through EnrollmentViewModel. Success routes on to
 * the accounts or account selection screen, and failure goes to handleUnplannedException. Both
 * clear the progress flag, which locks the form while a request is in flight. The server's
 * not-complete answer arrives as a JSON navigation argument and gives the screen its title and
 * caption.
 */
package com.renvilio.sdk.android.ux.feature.enrollment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import app.enrollment.EnrollmentViewModel
import com.renvilio.sdk.android.common.core.platform.SdkComposeFragment
import com.renvilio.sdk.android.ux.viewprovider.AccountViewProvider
import com.renvilio.sdk.android.ux.viewprovider.DelimitedVisualTransformation
import com.renvilio.sdk.android.ux.viewprovider.FailureView
import com.renvilio.sdk.android.ux.viewprovider.renderTextField
import com.renvilio.sdk.kotlin.common.core.http.response.CustomerEnrollmentNotCompleteResponse
import lifecycle.observe
import registry.ServiceRegistry
import resources.Strings
import ux.R

/**
 * The customer's enrolment is not complete (an answer to the pending legal documents): the
 * customer gives a date of birth, SSN and mobile phone, and once the service enrols them cashing
 * goes on; a refusal shows the service's error, and leaving exits the SDK with the server's answer.
 */
internal class EnrollmentNotCompleteFragment : SdkComposeFragment() {
    override val screenName = "EnrollmentNotComplete"

    private val viewModel = EnrollmentViewModel()
    /**
     * Digits only, trimmed by the field helper: 8 for the date of birth, 9 for the SSN and 10 for
     * the phone.
     */
    private val dob = mutableStateOf("")
    private val ssn = mutableStateOf("")
    private val mobilePhone = mutableStateOf("")
    /**
     * True from the tap on next until a result or a failure arrives. While true, it disables the
     * fields and the button and shows the button's progress.
     */
    private val progress = mutableStateOf(false)

    /**
     * Decoded on first read, which is the first composition. When the argument is missing, the
     * empty string is decoded and kotlinx serialization throws.
     */
    private val response by lazy {
        ServiceRegistry.json().decodeFromString(CustomerEnrollmentNotCompleteResponse.serializer(),
            arguments?.getString("KEY_CUSTOMER_ENROLLMENT_RESPONSE").orEmpty())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On success the same routing as after authorization runs, with the accounts and account
        // selection screens as its two destinations and the account to fund.
        observe(viewModel.enrollmentResult) {
            progress.value = false
            routeAfterAccountSelection(R.id.accountsFragment, R.id.addAccountFragment, getAccountToFundId())
        }
        // A refused enrollment clears progress so the customer can correct the details and send
        // again; the failure is handled under this screen's tag.
        observe(viewModel.failure) {
            progress.value = false
            handleUnplannedException(it, "CUSTOMER_ENROLLMENT_NOT_COMPLETE")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ComposeView(requireContext()).apply {
            setContent {
                // A recorded failure replaces the whole form with FailureView for as long as
                // failureState holds it.
                if (failureState.value != null) FailureView(failureState, primaryActionState, retryActionState, true).renderContent()
                else with(AccountViewProvider()) {
                    Scaffold(topBar = {
                        showCard(title = response.title, navigationClick = {
                            trackNavigationPressed()
                            customerExitSdk("CUSTOMER_ENROLLMENT_NOT_COMPLETE", errorResponse = response)
                        })
                    }) { padding ->
                        Column(Modifier.padding(padding).padding(16.dp)) {
                            renderCaption(text = response.detail)
                            // Stored as 8 digits, with the slashes coming only from the visual
                            // transformation: typing "01/02/1990" stores "01021990".
                            field(R.string.ingo_enrollment_dob_label, dob, 8, DelimitedVisualTransformation("/"))
                            field(R.string.ingo_enrollment_ssn_label, ssn, 9)
                            field(R.string.ingo_enrollment_phone_label, mobilePhone, 10)
                            Spacer(Modifier.height(24.dp))
                            // Enabled only when every field is full and no request is running, so
                            // an SSN of 8 digits keeps it off. Progress is set before enroll, so a
                            // second tap cannot send a second request.
                            showLabeledButton(text = stringResource(Strings.next), enabled = !progress.value &&
                                dob.value.length == 8 && ssn.value.length == 9 && mobilePhone.value.length == 10,
                                showProgress = progress.value, action = {
                                    progress.value = true
                                    viewModel.enroll(dob.value, ssn.value, mobilePhone.value)
                                })
                        }
                    }
                }
            }
        }

    /** A digits-only field of at most [length] digits. */
    @androidx.compose.runtime.Composable
    private fun AccountViewProvider.field(label: Int, value: MutableState<String>, length: Int,
        transformation: VisualTransformation = VisualTransformation.None) =
        renderTextField(stringResource(label), value, "", !progress.value, KeyboardOptions(keyboardType = KeyboardType.Number),
            KeyboardActions(), { _, _, _ -> false }, { value.value = it.filter(Char::isDigit).take(length) }, transformation)
}
