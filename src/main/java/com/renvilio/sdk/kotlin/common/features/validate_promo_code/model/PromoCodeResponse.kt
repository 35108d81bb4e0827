/*
 * Serializable value pairing a transaction reference with promo, load and check amounts, each held
 * as Int cents.
 */
package com.renvilio.sdk.kotlin.common.features.validate_promo_code.model

import kotlinx.serialization.Serializable

@Serializable
data class PromoCodeResponse(
    val transactionReferenceNumber: String,
    val promoAmountInCents: Int,
    val loadAmountInCents: Int,
    val checkAmountInCents: Int
)
