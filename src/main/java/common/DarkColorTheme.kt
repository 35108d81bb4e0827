package common

import com.renvilio.sdk.kotlin.ux.IngoSdkColorTheme

/** The SDK's colours in dark mode: light text and controls on a dark background. */
fun darkColorTheme(): IngoSdkColorTheme = IngoSdkColorTheme(
    primaryColor = "#F2F2F7",
    secondaryColor = "#30D158",
    tertiaryColor = "#48484A",
    backgroundColor = "#000000",
    secondaryBackgroundColor = "#1C1C1E",
    primaryInverseTextColor = "#000000",
    iconColor = "#F2F2F7",
)
