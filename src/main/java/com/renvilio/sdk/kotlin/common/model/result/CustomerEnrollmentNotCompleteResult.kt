package com.renvilio.sdk.kotlin.common.model.result

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("CustomerEnrollmentNotCompleteResult")
class CustomerEnrollmentNotCompleteResult(
    /** unique identifier associated with a terminal exit */
    val exitCode: String,
    /** terminal exit time in UTC format */
    val exitOnUTC: Long,
    val customerIdentifier: String,
    /** unique identifier associated with a transaction */
    val transactionReferenceNumber: String?,
    val title: String,
    val detail: String,
    val lastModule: String
) : BaseIngoSdkResult()
