package com.renvilio.sdk.kotlin.common.core.http.response

import kotlinx.serialization.Serializable

/** The photo of the voided check of [transaction] was declined: another is asked for. */
@Serializable
data class VoidImageSoftDeclinedResponse(
    override val errorCode: String,
    override val title: String,
    val status: Int,
    override val detail: String,
    val traceId: String? = null,
    val type: String,
    override val transaction: TransactionInProgressInformation
) : TransactionValidationErrorResponse()
