package com.renvilio.sdk.kotlin.common.features.history.model

import kotlinx.serialization.Serializable

/**
 * Amounts are whole cents held in Long; property names are the serialized keys.
 */
@Serializable
data class FundingDestination(
    val accountId: String,
    val accountNickname: String,
    val amountInCents: Long,
    val feeAmountInCents: Long,
    val promotionAmountInCents: Long
) {
    /** The detail screen's names: the amount, the fee and the account's name. */
    val amount: Long get() = amountInCents
    val fee: Long get() = feeAmountInCents
    val name: String get() = accountNickname
}
