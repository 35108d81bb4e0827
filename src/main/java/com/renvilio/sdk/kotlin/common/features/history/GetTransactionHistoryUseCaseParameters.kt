/*
 * Inputs for the history use case: a reference number plus page size and page number.
 */
package com.renvilio.sdk.kotlin.common.features.history

internal data class GetTransactionHistoryUseCaseParameters(
    val transactionReferenceNumber: String,
    val pageSize: Int,
    val pageNumber: Int
)
