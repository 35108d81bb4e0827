/*
 * Has the same fields as GenericErrorResponse but is a separate ErrorResponse subtype, so an is
 * check can tell the two apart.
 */
package com.renvilio.sdk.kotlin.common.core.http.response

import kotlinx.serialization.Serializable

/**
 * Only traceId may be left out of the decoded body.
 */
@Serializable
data class IdentityVerificationInProgressErrorResponse(
  override val errorCode: String,
  override val title: String,
  val status: Int,
  override val detail: String,
  val traceId: String? = null,
  val type: String
) : ErrorResponse()
