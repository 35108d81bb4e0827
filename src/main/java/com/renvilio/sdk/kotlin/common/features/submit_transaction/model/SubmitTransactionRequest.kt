/*
 * Serializable request body for submitting a transaction, carrying its reference number, promo
 * code, account, funds timing and device location.
 */
package com.renvilio.sdk.kotlin.common.features.submit_transaction.model

import com.renvilio.sdk.kotlin.common.features.location.LocationData
import kotlinx.serialization.Serializable

@Serializable
data class SubmitTransactionRequest(
    val transactionReferenceNumber: String,
    val promoCode: String,
    val accountIdentifier: String,
    val fundsTiming: String,
    val geoLocation: LocationData
)
