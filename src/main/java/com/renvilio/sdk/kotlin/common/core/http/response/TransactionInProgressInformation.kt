package com.renvilio.sdk.kotlin.common.core.http.response

import kotlinx.serialization.Serializable

/** The transaction that is still in progress, as the server names it in its error: amount in cents. */
@Serializable
data class TransactionInProgressInformation(
    val referenceNumber: String,
    val date: String,
    val name: String,
    val amount: Long,
)
