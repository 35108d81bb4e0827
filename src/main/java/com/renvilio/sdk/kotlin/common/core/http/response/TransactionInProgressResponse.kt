package com.renvilio.sdk.kotlin.common.core.http.response

import kotlinx.serialization.Serializable

/** The customer's earlier [transaction] is still in progress. */
@Serializable
data class TransactionInProgressResponse(
    override val errorCode: String,
    override val title: String,
    val status: Int,
    override val detail: String,
    val traceId: String? = null,
    val type: String,
    override val transaction: TransactionInProgressInformation
) : TransactionValidationErrorResponse()
