/*
 * Defines a single exception type for the library's failures, where each instance carries a
 * numeric group, a numeric code, a short key and a readable description. The constructor is
 * private, so instances come only from the nested objects. Their public functions and
 * function-valued properties fill in fixed or caller-supplied values and hand them to one of the
 * companion's builders. Every builder passes a null cause and sets the group either to a fixed
 * number or to the one it is given. The description also becomes the exception message, and
 * toString renders the four annotated fields as JSON through Gson.
 */
package com.welnolor.nexo.aimandroidsdk.model.exceptions

import com.google.gson.Gson
import com.google.gson.annotations.Expose as ExposedField

/**
 * Exception used to wrap all library errors.
 */
class AuthenticationException private constructor(
    @field:ExposedField val errorGroup: Int,
    @field:ExposedField val errorCode: Int,
    @field:ExposedField val error: String,
    @field:ExposedField val errorDescription: String,
    rootCause: Throwable?
) : Exception(errorDescription, rootCause) {

    /**
     * Configuration errors (group 23).
     */
    object SsrErrors {
        /**
         * As in the other fixed-code factories here, the code's first two digits repeat the group,
         * so 23001 belongs to group 23, and each call builds a new instance.
         */
        fun sdkNotInitializedError(): AuthenticationException {
            return createGroup23Error(23001, "sdk_not_initialized", "SDK needs to be initialized first.")
        }

        fun localAuthenticationAlreadyEnabledError(): AuthenticationException {
            return createGroup23Error(
                23006,
                "local_authentication_already_enabled",
                "Local authentication already was enabled before."
            )
        }

        fun unauthorizedClientError(): AuthenticationException {
            return createGroup23Error(23005, "unauthorized_client", "The client isn't authorized yet.")
        }

        /**
         * Exposed as a function value so callers can pass the factory around, while the text stays
         * in the private function below; the given host name is placed in parentheses in the
         * description.
         */
        val unauthorizedSsrDomainErrorFactory: (String) -> AuthenticationException = ::unauthorizedSsrDomainFactory

        private fun unauthorizedSsrDomainFactory(hostName: String): AuthenticationException {
            return createGroup23Error(23016, "unauthorized_ssr_domain", "SSR domain ($hostName) is not allowed.")
        }

        private val unknownGeographyFactory: (String) -> AuthenticationException = ::unknownGeographyError

        private fun unknownGeographyError(geography: String): AuthenticationException {
            return createGroup23Error(23019, "unknown_geography", "Unknown geography: $geography")
        }

        fun invalidIpbFormatError(): AuthenticationException {
            return createGroup23Error(
                23012,
                "invalid_ipb_format",
                "Invalid Identity Provider Broker(IPB) format. Are you using https:// scheme?"
            )
        }

        /**
         * The scheme hint in the message is fixed text and is shown whatever host name is passed
         * in.
         */
        val invalidSsrFormatErrorFactory: (String) -> AuthenticationException = ::invalidSsrFormatError

        private fun invalidSsrFormatError(hostName: String): AuthenticationException {
            return createGroup23Error(
                23015,
                "invalid_ssr_format",
                "SSR format ($hostName) is invalid. Are you using https:// scheme?"
            )
        }

        /**
         * The given URL is appended after "URL used: " in the description, so it also appears in
         * the message and in the JSON from toString.
         */
        val missingPrcErrorFactory: (String) -> AuthenticationException = ::missingPrcError

        private fun missingPrcError(ssrUrl: String): AuthenticationException {
            return createGroup23Error(
                23017,
                "missing_prc",
                "The PRC query parameter is missing for SSR flow. URL used: $ssrUrl"
            )
        }
    }

    /**
     * Sign in errors (group 20 unless another group is given).
     */
    object IdentityProviderBrokerErrors {
        /**
         * The caller chooses both group and code, and the code is also written into the text: a
         * call with (20, 20010) yields group 20, code 20010 and "OLP returned the error 20010."
         */
        val olpSigningErrorFactory: (Int, Int) -> AuthenticationException = { errorGroup, errorCode ->
            createErrorInGroup(
                errorCode = errorCode,
                error = "olp_signing_error",
                errorDescription = "OLP returned the error $errorCode.",
                group = errorGroup
            )
        }

        /**
         * Relies on the default group 20 of createErrorInGroup, as do the other fixed sign-in
         * errors in this object.
         */
        fun olpUnknownError(): AuthenticationException {
            return createErrorInGroup(
                20002,
                "olp_unknown_error",
                "An error unknown occurred when the user tried to login using OLP"
            )
        }

        fun identityProviderBrokerCallError(): AuthenticationException {
            return createErrorInGroup(
                20004,
                "identity_provider_broker_call_error",
                "Connection to identity provider broker could not be executed. Please verify certificates."
            )
        }

        /**
         * Takes group, code, description and transaction ID in that order; group and code come
         * from the caller, so they need not start with 20.
         */
        val identityProviderBrokerErrorFactory: (Int, Int, String, String) -> AuthenticationException =
            ::identityProviderBrokerError

        /**
         * Same parameter order as the previous factory, but with the key "ipb_critical_error" and
         * the code repeated in the text: (20, 20100, "x", "t") gives "IPB 20100 critical error: x.
         * With transactionId t".
         */
        val ipbCriticalErrorFactory: (Int, Int, String, String) -> AuthenticationException =
            ::ipbCriticalError

        val hostNameErrorFactory: (String) -> AuthenticationException = ::hostNameError

        /**
         * Wraps the given description, so "bad token" with transaction "t1" becomes "IPB error:
         * bad token. With transactionId t1", while the key stays "identity_provider_broker_error".
         */
        private fun identityProviderBrokerError(
            errorGroup: Int,
            errorCode: Int,
            errorDescription: String,
            transactionId: String
        ): AuthenticationException {
            return createErrorInGroup(
                errorCode = errorCode,
                error = "identity_provider_broker_error",
                errorDescription = "IPB error: $errorDescription. With transactionId $transactionId",
                group = errorGroup
            )
        }

        private fun ipbCriticalError(
            errorGroup: Int,
            errorCode: Int,
            errorDescription: String,
            transactionId: String
        ): AuthenticationException {
            return createErrorInGroup(
                errorCode = errorCode,
                error = "ipb_critical_error",
                errorDescription = "IPB $errorCode critical error: $errorDescription. With transactionId $transactionId",
                group = errorGroup
            )
        }

        /**
         * Uses group 20 by default, and the host name is placed in parentheses in the text.
         */
        private fun hostNameError(hostName: String): AuthenticationException {
            return createErrorInGroup(
                20005,
                "host_name_error",
                "IPB host name ($hostName) used or returned by OLP is invalid or not allowed."
            )
        }
    }

    /**
     * Login flow errors (group 24).
     */
    object LoginFlowErrors {
        /**
         * Maps an HTTP status to code 24007 with key "empty_body" whatever status is given; 204,
         * for example, yields "Unsupported HTTP response code 204. The body is empty."
         */
        val httpResponseFactory: (Int) -> AuthenticationException = ::unsupportedResponseCodeError

        fun flowCancelledError(): AuthenticationException {
            return createGroup24Error(
                24002,
                "flow_cancelled",
                "Login flow cancelled by the user or a browser error occurred."
            )
        }

        fun noCookieFoundError(): AuthenticationException {
            return createGroup24Error(
                24008,
                "no_cookie_found",
                "Identity provider broker did not return a session cookie."
            )
        }

        fun unsupportedResponseTypeError(): AuthenticationException {
            return createGroup24Error(
                24006,
                "unsupported_response_type",
                "Unsupported response format returned by identity provider broker."
            )
        }

        fun incorrectLoginAttemptError(): AuthenticationException {
            return createGroup24Error(
                24001,
                "incorrect_login_attempt",
                "Needs to enable local authentication first."
            )
        }

        private fun unsupportedResponseCodeError(responseCode: Int): AuthenticationException {
            return createGroup24Error(
                24007,
                "empty_body",
                "Unsupported HTTP response code $responseCode. The body is empty."
            )
        }
    }

    /**
     * Biometric errors (group 22).
     */
    object BiometricErrors {
        fun noBiometricsEnrolledError(): AuthenticationException {
            return createGroup22Error(22012, "no_biometrics_enrolled", "No biometrics enrolled on device.")
        }

        fun userCancelledError(): AuthenticationException {
            return createGroup22Error(22014, "user_cancelled", "User canceled biometrics.")
        }

        fun canceledError(): AuthenticationException {
            return createGroup22Error(22011, "canceled", "The biometric operation was canceled by the system.")
        }

        fun tooManyAttemptsError(): AuthenticationException {
            return createGroup22Error(
                22016,
                "too_many_attempts",
                "The operation was canceled because the API is locked out due to too many attempts."
            )
        }

        fun hwNotPresentError() : AuthenticationException {
            return createGroup22Error(
                22009,
                "hw_not_present",
                "The device does not have the hardware for biometric."
            )
        }

        fun authenticationFailedError() : AuthenticationException {
            return createGroup22Error(
                22015,
                "authentication_failed",
                "The biometric is presented but not recognized as belonging to the user."
            )
        }

        /**
         * The platform's message text is appended after "S.O. message: ", while code 22013 and key
         * "biometric_error" stay the same for every message.
         */
        val messageFactory: (String) -> AuthenticationException = ::biometricError

        private fun biometricError(errorMessage: String): AuthenticationException {
            return createGroup22Error(
                22013,
                "biometric_error",
                "Error occurred on biometrics. S.O. message: $errorMessage"
            )
        }
    }

    /**
     * SSR flow errors in the given group.
     */
    object SsrFlowErrors {
        /**
         * Unlike the OLP signing factory, the description is the same for every code, so only
         * errorGroup and errorCode tell SSR flow failures apart; both must be supplied because
         * createGroupedError has no default group.
         */
        val ssrFlowErrorFactory: (Int, Int) -> AuthenticationException = { errorGroup, errorCode ->
            createGroupedError(
                errorCode = errorCode,
                error = "ssr_flow_error",
                errorDescription = "SSR Flow returned an error.",
                group = errorGroup
            )
        }
    }

    /**
     * Connectivity errors (group 21).
     */
    object ConnectivityErrors {
        /**
         * Code 21001 in group 21, with no underlying cause attached, as for every factory here.
         */
        fun noInternetConnectionError(): AuthenticationException {
            return createGroup21Error(21001, "no_internet_connection", "Internet is unavailable.")
        }

        fun noBrowserFoundError(): AuthenticationException {
            return createGroup21Error(21004, "no_browser_found", "No compatible browser found")
        }
    }

    /**
     * WebView errors (group 25).
     */
    object WebViewErrors {
        /**
         * The WebView factories call buildGroupedErrorWithDefault without a group, so all three
         * land in group 25; their keys are short phrases such as "Not Found" rather than
         * snake_case words.
         */
        fun notFoundError(): AuthenticationException {
            return buildGroupedErrorWithDefault(
                25002,
                "Not Found",
                "WebView could not find the requested resource."
            )
        }

        fun timeoutError(): AuthenticationException {
            return buildGroupedErrorWithDefault(25008, "Timeout", "WebView connection timeout.")
        }

        fun failedToLoadError(): AuthenticationException {
            return buildGroupedErrorWithDefault(
                25001,
                "Failed to Load",
                "WebView failed to load the OLP/SSR page."
            )
        }
    }

    /**
     * Holds the only callers of the private constructor; each builder fixes or defaults the group,
     * passes a null cause and returns the new instance.
     */
    companion object {
        /**
         * Creates an error in Group Error 24 (Login Flow Errors).
         */
        private fun createGroup24Error(
            errorCode: Int,
            error: String,
            errorDescription: String
        ): AuthenticationException {
            // The group is fixed at 24 here, and the code is taken exactly as passed.
            val authenticationException =
                AuthenticationException(24, errorCode, error, errorDescription, null)
            authenticationException.toString()
            return authenticationException
        }

        /**
         * Creates an error in Group Error 22 (Biometric Errors).
         */
        private fun createGroup22Error(
            errorCode: Int,
            error: String,
            errorDescription: String
        ): AuthenticationException {
            val authenticationException =
                AuthenticationException(22, errorCode, error, errorDescription, null)
            authenticationException.toString()
            return authenticationException
        }

        /**
         * Creates an error in Group Error 20 (Sign in errors) unless another group is given.
         */
        private fun createErrorInGroup(
            errorCode: Int,
            error: String,
            errorDescription: String,
            group: Int = 20
        ): AuthenticationException {
            // The group defaults to 20, so the fixed sign-in factories omit it while the OLP
            // signing and IPB factories pass the caller's group.
            val authenticationException =
                AuthenticationException(group, errorCode, error, errorDescription, null)
            authenticationException.toString()
            return authenticationException
        }

        /**
         * Creates an error in Group Error 23 (Configuration Errors).
         */
        private fun createGroup23Error(
            errorCode: Int,
            error: String,
            errorDescription: String
        ): AuthenticationException {
            val authenticationException =
                AuthenticationException(23, errorCode, error, errorDescription, null)
            authenticationException.toString()
            return authenticationException
        }

        /**
         * Creates an error in the given group.
         */
        private fun createGroupedError(
            errorCode: Int,
            error: String,
            errorDescription: String,
            group: Int
        ): AuthenticationException {
            // Its only caller is ssrFlowErrorFactory, which passes the group through unchanged.
            val authenticationException =
                AuthenticationException(group, errorCode, error, errorDescription, null)
            authenticationException.toString()
            return authenticationException
        }

        /**
         * Creates an error in Group Error 21 (Connectivity Errors).
         */
        private fun createGroup21Error(
            errorCode: Int,
            error: String,
            errorDescription: String
        ): AuthenticationException {
            val authenticationException =
                AuthenticationException(21, errorCode, error, errorDescription, null)
            authenticationException.toString()
            return authenticationException
        }

        /**
         * Creates an error in Group Error 25 (WebView Errors) unless another group is given.
         */
        private fun buildGroupedErrorWithDefault(
            errorCode: Int,
            error: String,
            errorDescription: String,
            group: Int = 25
        ): AuthenticationException {
            // The group defaults to 25, and none of the WebView factories passes one.
            val authenticationException =
                AuthenticationException(group, errorCode, error, errorDescription, null)
            authenticationException.toString()
            return authenticationException
        }
    }

    private fun toJson(): String {
        val gson = Gson()
        return gson.newBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create()
            .toJson(this)

    }

    /**
     * Overrides Throwable.toString, so logs and the first line of printStackTrace show the JSON;
     * for sdkNotInitializedError the text starts with "AuthenticationException: {" followed by the
     * four keys with values such as "errorCode":23001.
     */
    override fun toString(): String {
        return "AuthenticationException: ${toJson()}"
    }

}
