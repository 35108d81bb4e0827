/*
 * Turns a parsed broker error body into an AuthenticationException. The error code decides which
 * factory builds it: codes in the terminal list give the critical variant, and every other code
 * gives the general broker error. The companion holds the code lists, so callers use it without an
 * instance.
 */
package com.welnolor.nexo.aimandroidsdk.client

import com.welnolor.nexo.aimandroidsdk.model.exceptions.AuthenticationException
import config.ErrorResponse

abstract class IdentityProviderErrorCodes {
    companion object {
        private var cookieBuffer: MutableList<Any?> = mutableListOf()

        /**
         * Membership here alone selects ipbCriticalErrorFactory; e.g. 4018 gives the critical
         * error, while 4006 or any unlisted code gives the general broker error.
         */
        private val terminalErrorCodes = listOf(4010, 4011, 4018, 4022, 5003, 5010, 5019)
        private val transientErrorCodes = listOf(
            3005,
            4006,
            4007,
            4009,
            4012,
            4014,
            4016,
            4017,
            5002,
            5004,
            5005,
            5006,
            5008,
            5009,
            5011,
            5013,
            5014,
            5015,
            5018,
            5020,
            5021,
            5022,
            5023,
            5025,
            5026,
            5027,
            5028,
            5029,
            5030
        )

        /**
         * A terminal code gives the critical error, any other the broker's error; a body without
         * a group or code throws.
         */
        fun toAuthenticationException(error: ErrorResponse): AuthenticationException {
            val factory = if (error.errorCode in terminalErrorCodes) AuthenticationException.IdentityProviderBrokerErrors.ipbCriticalErrorFactory
                else AuthenticationException.IdentityProviderBrokerErrors.identityProviderBrokerErrorFactory
            // A null errorCode fails the membership check and then throws at !!, as does a null
            // errorGroup. A missing description or transaction id becomes an empty string.
            return factory(error.errorGroup!!, error.errorCode!!, error.errorDescription.orEmpty(), error.transactionId.orEmpty())
        }
    }
}
