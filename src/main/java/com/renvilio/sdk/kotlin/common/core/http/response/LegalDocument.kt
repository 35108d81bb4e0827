/*
 * Serializable legal document record with id, link, type and title; type() and documentId() return
 * those two fields.
 */
package com.renvilio.sdk.kotlin.common.core.http.response

import kotlinx.serialization.Serializable

@Serializable
data class LegalDocument(
    val documentId: String,
    val url: String,
    val type: String,
    val title: String,
) {
    fun type(): String = type
    fun documentId(): String = documentId
}
