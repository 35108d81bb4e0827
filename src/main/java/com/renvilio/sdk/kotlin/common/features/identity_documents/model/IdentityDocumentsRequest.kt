/*
 * Serializable value holding three image strings and a customer identifier; all four fields are
 * required and non-null.
 */
package com.renvilio.sdk.kotlin.common.features.identity_documents.model

import kotlinx.serialization.Serializable

@Serializable
data class IdentityDocumentsRequest(
    val frontIdentificationDocumentImage: String,
    val backIdentificationDocumentImage: String,
    val customerSelfieImage: String,
    val customerIdentifier: String,
)
