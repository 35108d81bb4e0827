/*
 * Builds the contact-options screen in Jetpack Compose, with a top bar card and a vertically
 * scrolling body. When a configuration is present, the body shows a chat row, an email row and a
 * phone row, each separated by a themed divider. All three rows take their text from the
 * configuration held by the IngoUxState entry in ServiceRegistry. Taps are forwarded to the four
 * callbacks passed to the constructor, and the screen keeps no state of its own. Colors come from
 * resolveColorTheme as strings, and AndroidColor.parseColor throws IllegalArgumentException if a
 * string cannot be parsed.
 */
package com.renvilio.sdk.android.ux.viewprovider

import android.graphics.Color as AndroidColor
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import resources.Dimens
import resources.Strings
import theme.TextStyles
import registry.IngoUxState
import registry.ServiceRegistry

/**
 * The four callbacks are stored as given and read only inside Content: chat from the button, email
 * and phone from their clickable captions, and navigation from the top bar icon.
 */
class ContactOptionsScreen(val chatClicked: () -> Unit,
                           val emailClicked: () -> Unit,
                           val phoneClicked: () -> Unit,
                           val navigationClicked: () -> Unit) : AccountViewProvider() {

    /**
     * Must be called from a composable context, because it reads resources and remembers scroll
     * state. Recomposition repeats the registry lookup and color parsing each time.
     */
    @Composable
    fun Content() {
        // The top bar card hides its background and divider, and it routes its icon tap to
        // navigationClicked.
        Scaffold(topBar = {

            showCard(
                title = stringResource(Strings.contactOptionsTitle),
                iconClick = navigationClicked,
                titleWeight = Dimens.cardIconSize,
                showBackground = false,
                showDivider = false
            )

        }, containerColor = Color(AndroidColor.parseColor(resolveColorTheme().backgroundColor)), content = { paddingValues ->
            Column(modifier = Modifier
                .padding(paddingValues = paddingValues)
                .fillMaxSize()
                .verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.Top) {

                Spacer(modifier = Modifier.height(16.dp))

                // The registry is looked up by the IngoUxState class key. If no entry exists, the
                // map returns null and the cast to the non-null type throws, so the service must
                // be registered before this screen is composed.
                val configurationResponse = (ServiceRegistry.services()[IngoUxState::class] as IngoUxState).configuration

                // When configuration is null, none of the three rows are drawn. The column then
                // holds only the spacers and the response header.
                if (configurationResponse != null) {
                    val chatConfiguration = configurationResponse.channels.chat

                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {

                        // Every child of the row is weighted, so the width left after the 16dp
                        // side padding is split 55/45. For example, a 360dp-wide screen leaves
                        // 328dp, giving 180.4dp to the text column and 147.6dp to the right-hand
                        // box.
                        Column(modifier = Modifier.weight(0.55F), verticalArrangement = Arrangement.Top) {

                            renderCaption(
                                configString = chatConfiguration.description,
                                fontWeight = FontWeight.Bold
                            )

                            val description = chatConfiguration.availability
                            // A null or blank availability skips both the 2dp spacer and the
                            // caption, so no empty gap appears under the bold description.
                            if (description != null && !description.isBlank()) {
                                Spacer(modifier = Modifier.height(2.dp))
                                renderCaption(configString = description, style = TextStyles.defaults().caption)
                            }

                        }

                        Box(modifier = Modifier.weight(0.45F), contentAlignment = Alignment.CenterEnd) {
                            val chatButton = chatConfiguration.button.text
                            // Chat is the only channel shown as a button. fixedSize = false and
                            // cornerPercent = 50 are passed to showLabeledButton as they stand.
                            showLabeledButton(
                                buttonText = chatButton, onClick = chatClicked, fixedSize = false, cornerPercent = 50
                            )
                        }

                    }

                    Spacer(modifier = Modifier.height(16.dp))

                    // Padding comes before background in this modifier chain, so the 2dp line is
                    // painted only inside the padded bounds. This indents it 16dp from each side.
                    Spacer(modifier = Modifier
                        .fillMaxWidth()
                        .height(2.dp)
                        .padding(horizontal = 16.dp)
                        .background(Color(AndroidColor.parseColor(resolveColorTheme().secondaryBackgroundColor))))

                    Spacer(modifier = Modifier.height(16.dp))

                    val emailConfiguration = configurationResponse.channels.email

                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {

                        Column(modifier = Modifier.weight(0.55F), verticalArrangement = Arrangement.Top) {

                            renderCaption(
                                configString = emailConfiguration.description,
                                fontWeight = FontWeight.Bold
                            )

                            val description = emailConfiguration.availability
                            if (description != null && !description.isBlank()) {
                                Spacer(modifier = Modifier.height(2.dp))
                                renderCaption(configString = description, style = TextStyles.defaults().caption)
                            }

                        }

                        Box(modifier = Modifier.weight(0.45F), contentAlignment = Alignment.CenterEnd) {
                            val emailContact = emailConfiguration.address

                            // Only this caption is clickable, not the whole row, so email taps
                            // register only on the right-aligned address text.
                            renderCaption(
                                modifier = Modifier.clickable { emailClicked.invoke() },
                                configString = emailContact,
                                textAlign = TextAlign.Right
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height(16.dp))

                    // This divider is built the same way as the one between chat and email, and it
                    // re-reads the theme color on each composition.
                    Spacer(modifier = Modifier
                        .fillMaxWidth()
                        .height(2.dp)
                        .padding(horizontal = 16.dp)
                        .background(Color(AndroidColor.parseColor(resolveColorTheme().secondaryBackgroundColor))))

                    Spacer(modifier = Modifier.height(16.dp))

                    val phoneConfiguration = configurationResponse.channels.phone

                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {

                        Column(modifier = Modifier.weight(0.55F), verticalArrangement = Arrangement.Top) {
                            renderCaption(
                                configString = phoneConfiguration.description,
                                fontWeight = FontWeight.Bold
                            )
                            val avail = phoneConfiguration.availability
                            if (avail != null && !avail.isBlank()) {
                                Spacer(modifier = Modifier.height(2.dp))
                                // Uses the same null-or-blank check as the chat and email rows, so
                                // the three rows stay visually consistent when availability is
                                // missing.
                                renderCaption(configString = avail, style = TextStyles.defaults().caption)
                            }
                        }

                        Box(modifier = Modifier.weight(0.45F), contentAlignment = Alignment.CenterEnd) {
                            // The phone number is shown as right-aligned text, and a tap on it
                            // calls phoneClicked.
                            renderCaption(
                                modifier = Modifier.clickable { phoneClicked.invoke() },
                                configString = phoneConfiguration.number,
                                textAlign = TextAlign.Right
                            )
                        }

                    }
                }

                Spacer(modifier = Modifier.weight(1F))

                // The response header is drawn after the configuration block whether or not a
                // configuration exists, followed by a final 16dp spacer.
                showResponseHeader()

                Spacer(modifier = Modifier.height(16.dp))

            }

        })

    }

}
