/*
 * Renders an account picker as a Compose screen: a themed scaffold with a navigation header, a
 * caption, a scrolling list of account rows, a Next button and a response header. One selection
 * lives in a remembered MutableState that every row's click handler and the Next button share. Row
 * clicks go through toggleSelection, which sets or clears that state and reports only new
 * selections to onAccountSelected. Next is enabled only while an account is selected and hands it
 * to nextClicked through notifySelectedAccount.
 */
package com.renvilio.sdk.android.ux.viewprovider

import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.renvilio.sdk.kotlin.common.features.customer.model.Account
import localization.jsdkstringResource
import registry.ServiceRegistry
import resources.Drawables
import resources.Strings
import theme.ApplyTheme
import theme.default

class AccountSelectionScreen : AccountViewProvider() {

    @Composable
    fun ShowAccountSelection(
        accounts: List<Account>,
        navigationBackClicked: () -> Unit,
        moreClicked: () -> Unit,
        nextClicked: (Account) -> Unit,
        onAccountSelected: (Account) -> Unit
    ) {
        // The selection is kept across recompositions but is not keyed on accounts, so it survives
        // a changed list; it starts empty each time the screen enters composition.
        val selectedAccount = remember { mutableStateOf<Account?>(null) }
        // The theme needs the AppCompatDelegate from the service registry; the non-null cast fails
        // during composition if the registry holds none under that key.
        val appActivity = ServiceRegistry.services()[AppCompatDelegate::class] as AppCompatDelegate

        ApplyTheme(appActivity) {
            Scaffold(
                topBar = {
                    showNavigationHeader(
                        backClicked = navigationBackClicked,
                        icon = Drawables.navigationIcon,
                        moreClicked = moreClicked
                    )
                },
                containerColor = Color(android.graphics.Color.parseColor(colorTheme().backgroundColor))
            ) { padding ->
                Column(
                    modifier = Modifier
                        .padding(padding)
                        .fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                ) {
                    // weight(1f) lets this column take all the height the top bar leaves, so the
                    // content below can fill the screen.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth(),
                        verticalArrangement = Arrangement.Top
                    ) {
                        renderCaption(
                            modifier = Modifier.padding(
                                horizontal = 16.dp,
                                vertical = 0.dp,
                            ),
                            title = jsdkstringResource(Strings.selectAccount),
                            textStyle = default().caption
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                        // Only this inner column scrolls, and it also takes weight(1f), so a long
                        // account list shrinks into the free space while the caption above and the
                        // button and header below stay in view.
                        Column(
                            modifier = Modifier
                                .padding(
                                    horizontal = 16.dp,
                                    vertical = 0.dp,
                                )
                                .weight(1f)
                                .verticalScroll(rememberScrollState()),
                            verticalArrangement = Arrangement.Top,
                        ) {
                            // Each row's click handler is remembered and rebuilt only when
                            // onAccountSelected changes, and every row writes the same
                            // selectedAccount state.
                            accounts.forEachIndexed { index, account ->
                                renderAccountOption(
                                    account = account,
                                    onAccountSelected = remember(onAccountSelected) {
                                        { toggleSelection(selectedAccount, onAccountSelected, it) }
                                    },
                                    selectedAccount = selectedAccount
                                )
                                // Spacers go only between rows: three accounts get two gaps, and a
                                // single account gets none.
                                if (index < accounts.size - 1) {
                                    Spacer(modifier = Modifier.height(10.dp))
                                }
                            }
                        }
                        Spacer(modifier = Modifier.height(16.dp))
                        // isEnabled is read from selectedAccount on each recomposition, so
                        // clearing the selection disables Next again.
                        showLabeledButton(
                            label = jsdkstringResource(Strings.next),
                            onClicked = remember(nextClicked) {
                                { notifySelectedAccount(selectedAccount, nextClicked) }
                            },
                            isEnabled = selectedAccount.value != null
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                        showResponseHeader()
                        Spacer(modifier = Modifier.height(16.dp))
                    }
                }
            }
        }
    }

    /**
     * Selection is compared with Account's equals, so clicking the selected account clears it, and
     * that clearing is never reported to onAccountSelected.
     */
    private fun toggleSelection(
        selectedAccount: MutableState<Account?>,
        onAccountSelected: (Account) -> Unit,
        account: Account
    ) {
        // Allow toggling off if the same account is clicked again
        if (selectedAccount.value == account) {
            selectedAccount.value = null
        } else {
            selectedAccount.value = account
            // The state is set before the callback runs, so the caller already sees the new
            // selection applied.
            onAccountSelected(account)
        }
    }

    private fun notifySelectedAccount(selectedAccount: MutableState<Account?>, nextClicked: (Account) -> Unit) {
        // With no selection nothing is sent; the disabled button normally keeps this case from
        // happening.
        selectedAccount.value?.let { nextClicked(it) }
    }
}
