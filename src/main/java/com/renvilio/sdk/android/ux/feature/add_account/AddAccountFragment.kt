/*
 * Shows the customer's accounts for choosing one. The choice goes into the shared IngoUxState
 * under Account::class, where later screens read it, and then the screen navigates on.
 */
package com.renvilio.sdk.android.ux.feature.add_account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import com.renvilio.sdk.android.common.core.platform.SdkComposeFragment
import com.renvilio.sdk.android.ux.viewprovider.AccountSelectionScreen
import com.renvilio.sdk.kotlin.common.features.customer.model.Account
import registry.IngoUxState
import registry.ServiceRegistry
import ux.R

/**
 * The customer chooses the account that the check funds, when routing after authorization takes
 * none (several accounts, or none the partner named); cashing the check follows, and its back comes here.
 */
internal class AddAccountFragment : SdkComposeFragment() {
    override val screenName = "AccountSelection"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ComposeView(requireContext()).apply {
            setContent {
                // With no customer or no accounts, the list is empty. The callbacks are, in order:
                // back, which exits the SDK tagged ACCOUNT_SELECTION; menu, which opens the
                // support screen; account chosen; and one that does nothing.
                AccountSelectionScreen().ShowAccountSelection(getCustomer()?.accounts.orEmpty(), {
                    trackNavigationPressed()
                    customerExitSdk("ACCOUNT_SELECTION")
                }, {
                    trackMenuPressed()
                    findNavController().navigate(R.id.supportFragment)
                }, { account ->
                    (ServiceRegistry.services()[IngoUxState::class] as IngoUxState).sharedState().set(Account::class, account)
                    // The account is stored before navigating, so it is already in shared state
                    // when the accounts screen starts; the bundle carries
                    // IS_FROM_ACCOUNT_SELECTION as true.
                    findNavController().navigate(R.id.accountsFragment, bundleOf("IS_FROM_ACCOUNT_SELECTION" to true))
                }, {})
            }
        }
}
