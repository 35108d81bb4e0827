/*
 * Serializable pair of title and details strings, both required and non-null when decoded.
 */
package com.renvilio.sdk.kotlin.common.features.identity_documents.model

import kotlinx.serialization.Serializable

@Serializable
data class IdentityDocumentsResponse(
    val title: String,
    val details: String,
)
