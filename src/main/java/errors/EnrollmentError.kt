package errors

import network.error.ErrorResponseException

/**
 * What a step of the check-cashing SDK failed with, as its screens show it: [message] is the
 * dialog's title and [errorMessage] its text.
 */
abstract class EnrollmentError(val cause: Throwable? = null) {
    open val message: String get() = cause?.message.orEmpty()
    open val errorMessage: String get() = message
    val title: String get() = message
    val description: String get() = errorMessage

    fun title(): String = message
    fun message(): String = errorMessage

    open class Failure(cause: Throwable? = null) : EnrollmentError(cause)
}

/** A failure of the SDK's own work; each with a cause (an exception, a server's error) is Failed and ErrorWithCause. */
open class Failure(cause: Throwable? = null) : EnrollmentError.Failure(cause) {
    open class ErrorWithCause(cause: Throwable? = null) : errors.Failure(cause)
    open class Failed(cause: Throwable? = null) : ErrorWithCause(cause)
    open class ExceptionFailure(cause: Throwable? = null) : Failed(cause)
}

/** A request that the server answered with an error; [exception] carries its [ErrorResponse][com.renvilio.sdk.kotlin.common.core.http.response.ErrorResponse]. */
open class ApiFailure(val exception: ErrorResponseException) : Failure.Failed(exception) {
    override val message: String get() = exception.errorResponse.title
    override val errorMessage: String get() = exception.errorResponse.detail
}

typealias AppError = ApiFailure
typealias RequestFailure = ApiFailure
typealias NetworkError = ApiFailure

/** A failure shown with a given title and text (the capture errors, for one). */
class SecureStorageService(private val titleText: String, private val text: String) : EnrollmentError.Failure() {
    override val message: String get() = titleText
    override val errorMessage: String get() = text
}
