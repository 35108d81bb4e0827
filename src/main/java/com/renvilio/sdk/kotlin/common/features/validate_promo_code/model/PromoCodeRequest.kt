/*
 * Bundles a transaction reference, promo code and account identifier into one kotlinx-serializable
 * value.
 */
package com.renvilio.sdk.kotlin.common.features.validate_promo_code.model

import kotlinx.serialization.Serializable

@Serializable
data class PromoCodeRequest(val transactionReferenceNumber: String, val promoCode: String, val accountIdentifier: String)
