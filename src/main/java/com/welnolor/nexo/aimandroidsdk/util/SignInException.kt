package com.welnolor.nexo.aimandroidsdk.util

import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose

/**
 * The public class that represent an error that will occur during the login.
 * @param errorGroup The group of error that occurred.
 * @param errorCode The internal SDK error code
 * @param error The error that occurred. (e.g. group domain).
 * @param errorDescription The error in a readable way for the developers.
 * @param e The raw error that occurred.(If it exists).
 */
class SignInException private constructor(
    @Expose val errorGroup: Int,
    @Expose val errorCode: Int,
    @Expose val error: String,
    @Expose val errorDescription: String,
    e: Throwable?
) : Exception(errorDescription, e) {

    /**
     * Represents the errors that might occur during the login process.
     */
    object FlowErrors {
        /**
         * The mapper that will generate an error for an HTTP response
         * code whose body is empty.
         */
        val httpErrorMapper: (Int) -> SignInException = { code ->
            newFlowError(
                24007,
                "empty_body",
                "Unsupported HTTP response code $code. The body is empty."
            )
        }

        /**
         * Represents an error that occurs when the login flow
         * was canceled by the user.
         */
        fun flowCancelledError(): SignInException {
            // 24002 and 24003 share the same error and description, so only errorCode tells the
            // two apart.
            return newFlowError(
                24002,
                "flow_cancelled",
                "Login flow cancelled by the user or a browser error occurred."
            )
        }

        /**
         * Represents an error that occurs when the login flow
         * was canceled by an error.
         */
        fun flowCancelledByBrowserError(): SignInException {
            // This has the same error string as flowCancelledError; code 24003 is what marks this
            // case.
            return newFlowError(
                24003,
                "flow_cancelled",
                "Login flow cancelled by the user or a browser error occurred."
            )
        }

        /**
         * Represents an error that occurs when an login was tried with local authentication disabled.
         */
        fun localAuthNotEnabledError(): SignInException {
            return newFlowError(
                24001,
                "incorrect_login_attempt",
                "Needs to enable local authentication first."
            )
        }

        /**
         * Represents an error that occurs when IPB didn't return a session cookie.
         */
        fun noSessionCookieError(): SignInException {
            return newFlowError(
                24008,
                "no_cookie_found",
                "Identity provider broker did not return a session cookie."
            )
        }

        /**
         * Represents an error that occurs when IPB returns an unsupported response type.
         */
        fun unsupportedResponseError(): SignInException {
            return newFlowError(
                24006,
                "unsupported_response_type",
                "Unsupported response format returned by identity provider broker."
            )
        }
    }

    /**
     * Represents the errors that might occur during the configuration process
     */
    object ConfigErrors {
        /**
         * Represents an error that occurs when the client
         * isn't authorized yet.
         */
        fun unauthorizedClientError(): SignInException {
            return newConfigError(
                23005,
                "unauthorized_client",
                "The client isn't authorized yet."
            )
        }

        /**
         * Represents an error that occurs when the SDK were not initialized.
         */
        fun notInitializedError(): SignInException {
            return newConfigError(
                23001,
                "sdk_not_initialized",
                "SDK needs to be initialized first."
            )
        }

        /**
         * Represents an error that occurs when a enabling the local authentication was tried
         * but it was enabled.
         */
        fun localAuthAlreadyEnabledError(): SignInException {
            return newConfigError(
                23006,
                "local_authentication_already_enabled",
                "Local authentication already was enabled before."
            )
        }

        /**
         * Represents an error for an invalid or malformed identity provider broker, such as being
         * missing the required URL scheme.
         */
        fun invalidIpbFormatError(): SignInException {
            return newConfigError(
                23012,
                "invalid_ipb_format",
                "Invalid Identity Provider Broker(IPB) format. Are you using https:// scheme?"
            )
        }
    }

    /**
     * Represents the errors that might occur in the mechanism of fetch to
     * the "aim provider"
     */
    object ProviderErrors {
        /**
         * The mapper that will generate an error when the host name used or returned
         * by OLP is invalid or not allowed.
         */
        val hostNameErrorMapper: (String) -> SignInException = { hostName ->
            newError(
                20005,
                "host_name_error",
                "IPB host name ($hostName) used or returned by OLP is invalid or not allowed."
            )
        }

        /**
         * The mapper that will generate an error when OLP returns an error,
         * from its error group and error code.
         */
        val olpErrorMapper: (Int, Int) -> SignInException = { errorGroup, errorCode ->
            newError(errorCode, "olp_signing_error", "OLP returned an error.", errorGroup)
        }

        /**
         * The mapper that will generate an error when IPB returns an unknown or unmapped
         * error, from its error group, error code, error description and transaction id.
         */
        val ipbErrorMapper: (Int, Int, String, String) -> SignInException =
            { errorGroup, errorCode, errorDescription, transactionId ->
                newError(
                    errorCode,
                    "identity_provider_broker_error",
                    "IPB error: $errorDescription. With transactionId $transactionId",
                    errorGroup
                )
            }

        /**
         * Represents an error that occurs when a connection error
         * occurs on the client.
         */
        fun connectionError(): SignInException {
            return newError(
                20004,
                "identity_provider_broker_call_error",
                "Connection to identity provider broker could not be executed."
            )
        }

        /**
         * Represents an error that occurs when a OLP return an unknown or unmapped
         * error.
         */
        fun unknownOlpError(): SignInException {
            // SchemeActivity reports 20002 when OLP sends no session id and no parseable pair of
            // error codes.
            return newError(
                20002,
                "olp_unknown_error",
                "An error unknown occurred when the user tried to login using OLP"
            )
        }
    }

    /**
     * Represents the errors that might occur in the calls made from the
     * network
     */
    object NetworkErrors {
        /**
         * Represents an error that occurs when a lack of connection
         * occurs on the client.
         */
        fun noInternetError(): SignInException {
            return newNetworkError(
                21001,
                "no_internet_connection",
                "Internet is unavailable."
            )
        }
    }

    /**
     * Represents the errors that might occur when the biometric
     * took place.
     */
    object BiometricErrors {
        /**
         * Maps the error message returned by the OS into a [SignInException].
         */
        private val errorMessageMapper: (String) -> SignInException = { errorMessage ->
            newBiometricError(
                22013,
                "biometric_error",
                "Error occurred on biometrics. S.O. message: $errorMessage"
            )
        }

        /**
         * The error that will occur when no
         * biometric hardware is available.
         */
        fun hardwareNotPresentError(): SignInException {
            return newBiometricError(
                22009,
                "hw_not_present",
                "The device does not have the hardware for biometric."
            )
        }

        /**
         * The error that will occur when biometric fails
         * because identity did not match device owner.
         */
        fun notRecognizedError(): SignInException {
            return newBiometricError(
                22015,
                "authentication_failed",
                "The biometric is presented but not recognized as belonging to the user."
            )
        }

        /**
         *  The error that will occur when
         *  the user canceled the biometric.
         */
        fun userCanceledError(): SignInException {
            return newBiometricError(
                22014,
                "user_cancelled",
                "User canceled biometrics."
            )
        }

        /**
         * The error that will occur when no
         * biometric was enrolled.
         */
        fun noBiometricsEnrolledError(): SignInException {
            return newBiometricError(
                22012,
                "no_biometrics_enrolled",
                "No biometrics enrolled on device."
            )
        }

        /**
         * The error that will occur when too
         * many attempts were made to biometric.
         */
        fun tooManyAttemptsError(): SignInException {
            return newBiometricError(
                22016,
                "too_many_attempts",
                "The operation was canceled because the API is locked out due to too many attempts."
            )
        }

        /**
         * Will transform the error received by the OS into an internal Error.
         */
        fun getErrorMessageMapper(): (String) -> SignInException {
            // Exposes the private mapper. Each call of the returned function builds error 22013
            // with the OS text appended, e.g. "Error occurred on biometrics. S.O. message:
            // Fingerprint not recognized."
            return errorMessageMapper
        }
    }

    /**
     * Represents a JSON string from the object, with only the exposed fields.
     */
    private fun toJsonString(): String {
        // Only @Expose fields are written: errorGroup, errorCode, error and errorDescription.
        // Throwable's own fields, such as the cause and stack trace, are left out, e.g.
        // {"errorGroup":24,"errorCode":24007,"error":"empty_body","errorDescription":"..."}.
        val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
        return gson.toJson(this)
    }

    /**
     * The string representation of this object.
     */
    override fun toString(): String {
        // Replaces Throwable's default text, so string concatenation and logging show the JSON
        // form instead of the class name and message.
        return "SigInException: ${toJsonString()}"
    }

    /**
     * The factory that creates and logs the errors of every domain.
     */
    companion object ErrorFactory {
        /**
         * A factory method that will be used to
         * created an config error.
         * @param errorCode The code internal of SDK error.
         * @param error The internal error for documentation purposes.
         * @param errorDescription The description for the error.
         */
        private fun newConfigError(
            errorCode: Int,
            error: String,
            errorDescription: String
        ): SignInException {
            // Every factory passes a null cause, so getCause() is always null for these
            // exceptions. Config errors use group 23, with codes 23001 to 23012.
            val cause: SignInException = SignInException(23, errorCode, error, errorDescription, null)
            // Each factory call logs at error level when the exception is created, whether or not
            // it is ever thrown. Calling a getter twice logs twice and returns two distinct
            // instances.
            Log.e("ADP-AIM-SDK", cause.toString())
            return cause
        }

        /**
         * A factory method that will be used to
         * created an error.
         * @param errorCode The code internal of SDK error.
         * @param error The internal error for documentation purposes.
         * @param errorDescription The description for the error.
         * @param errorGroup The an int of code that represents the group that the error belongs.
         */
        internal fun newError(
            errorCode: Int,
            error: String,
            errorDescription: String,
            errorGroup: Int = 20
        ): SignInException {
            // The group defaults to 20. The OLP and IPB mappers pass through the group they
            // receive, so olpErrorMapper(3, 17) yields group 3, code 17 and error
            // "olp_signing_error". For those errors the code does not start with the group digits.
            val cause: SignInException = SignInException(errorGroup, errorCode, error, errorDescription, null)
            Log.e("ADP-AIM-SDK", cause.toString())
            return cause
        }

        /**
         * A factory method that will be used to
         * created an network error.
         * @param errorCode The code internal of SDK error.
         * @param error The internal error for documentation purposes.
         * @param errorDescription The description for the error.
         */
        private fun newNetworkError(
            errorCode: Int,
            error: String,
            errorDescription: String
        ): SignInException {
            // Network errors use group 21, and 21001 is the only one defined.
            val cause: SignInException = SignInException(21, errorCode, error, errorDescription, null)
            Log.e("ADP-AIM-SDK", cause.toString())
            return cause
        }

        /**
         * A factory method that will be used to
         * created an biometric error.
         * @param errorCode The code internal of SDK error.
         * @param error The internal error for documentation purposes.
         * @param errorDescription The description for the error.
         */
        private fun newBiometricError(
            errorCode: Int,
            error: String,
            errorDescription: String
        ): SignInException {
            // Biometric errors use group 22, with codes between 22009 and 22016.
            val cause: SignInException = SignInException(22, errorCode, error, errorDescription, null)
            Log.e("ADP-AIM-SDK", cause.toString())
            return cause
        }

        /**
         * A factory method that will be used to
         * created an flow error.
         * @param errorCode The code internal of SDK error.
         * @param error The internal error for documentation purposes.
         * @param errorDescription The description for the error.
         */
        private fun newFlowError(
            errorCode: Int,
            error: String,
            errorDescription: String
        ): SignInException {
            // Flow errors use group 24, with codes between 24001 and 24008.
            val cause: SignInException = SignInException(24, errorCode, error, errorDescription, null)
            Log.e("ADP-AIM-SDK", cause.toString())
            return cause
        }
    }
}
