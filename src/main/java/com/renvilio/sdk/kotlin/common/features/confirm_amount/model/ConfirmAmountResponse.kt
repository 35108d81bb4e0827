package com.renvilio.sdk.kotlin.common.features.confirm_amount.model

import kotlinx.serialization.Serializable

/** The server's answer to a confirmed check amount, in cents, handed from screen to screen. */
@Serializable
data class ConfirmAmountResponse(val amount: Long)
