package com.renvilio.sdk.kotlin.common.core.http.response

import kotlinx.serialization.Serializable

/** The customer's earlier transaction ([transactionId]) is in review: no new one starts until it ends. */
@Serializable
data class TransactionInReviewResponse(
    override val errorCode: String,
    override val title: String,
    val status: Int,
    override val detail: String,
    val traceId: String? = null,
    val type: String,
    val transactionId: String,
) : ErrorResponse()
