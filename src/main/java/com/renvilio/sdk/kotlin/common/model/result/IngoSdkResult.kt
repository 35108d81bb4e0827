/*
 * Holds the outcome of an SDK run as a kotlinx-serializable subclass of BaseIngoSdkResult.
 */
package com.renvilio.sdk.kotlin.common.model.result

import kotlinx.serialization.Serializable

/**
 * transactionReferenceNumber is the only nullable field, and no field has a default value.
 */
@Serializable
class IngoSdkResult(
    val exitCode:String,
    val exitOnUTC:Long,
    val customerIdentifier:String,
    val transactionReferenceNumber:String?,
    val title:String,
    val detail:String,
    val lastModule:String,
) : BaseIngoSdkResult()
