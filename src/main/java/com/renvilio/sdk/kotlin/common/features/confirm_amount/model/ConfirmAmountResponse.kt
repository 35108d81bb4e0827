package com.renvilio.sdk.kotlin.common.features.confirm_amount.model

import kotlinx.serialization.Serializable

/**
 * The server's answer to a confirmed check amount, in cents, with the funds-timing options that it
 * offers for it; handed from screen to screen.
 */
@Serializable
data class ConfirmAmountResponse(val amount: Long, val optionB: FundsTimingOption, val optionC: FundsTimingOption) {
    /** The fees of the standard (long-delay) timing and of instant funds, as the confirm-details screen reads them. */
    val longDelayFeeConfiguration: FundsTimingOption get() = optionB
    val instantFeeConfiguration: FundsTimingOption get() = optionC
}

/**
 * A funds-timing option: its title and subtitle, the amount that it pays out (cents), the labels at
 * either end of its timeline, and its details.
 */
@Serializable
data class FundsTimingOption(
    val title: String,
    val subtitle: String,
    val amount: Long,
    val startLabel: String,
    val endLabel: String,
    val details: List<String>,
)
