package network.error

import com.renvilio.sdk.kotlin.common.core.http.response.ErrorResponse

/**
 * [ErrorResponseException] is a [Throwable] that carries an [ErrorResponse]
 * and takes its message from it.
 *
 * @property errorResponse [ErrorResponse] this exception was created from
 */
class ErrorResponseException(
  val errorResponse: ErrorResponse
) : Throwable(errorResponse.title)
