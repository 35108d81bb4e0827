/*
 * Models an error body as an ErrorResponse subtype that also carries status and type.
 */
package com.renvilio.sdk.kotlin.common.core.http.response

import kotlinx.serialization.Serializable

/**
 * Decoding needs every field except traceId, which defaults to null when absent.
 */
@Serializable
data class GenericErrorResponse(
  override val errorCode: String,
  override val title: String,
  val status: Int,
  override val detail: String,
  val traceId: String? = null,
  val type: String
) : ErrorResponse()
