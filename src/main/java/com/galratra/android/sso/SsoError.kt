/*
 * Describes an SSO failure as a two-part code plus a message for analytics. Equality and hashing
 * use all three fields, so an error built from an exception matches a predefined constant with the
 * same values. The companion converts authentication exceptions, classifies group codes as server
 * or retryable, and holds the fixed errors for biometrics, the auth WebView, server session, login
 * and maintenance cases.
 */
package com.galratra.android.sso

import com.welnolor.nexo.aimandroidsdk.model.exceptions.AuthenticationException

// Error descriptor reported by the SSO process
class SsoError(
    val groupErrorCode: String,
    val errorCode: String,
    var analyticsMessage: String,
) {
    /**
     * Reference identity short-circuits; otherwise the type must match and all three fields must
     * be equal.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is SsoError) return false

        if (groupErrorCode != o.groupErrorCode) return false
        if (errorCode != o.errorCode) return false
        if (analyticsMessage != o.analyticsMessage) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the three field hashes with the usual multiplier 31, over the same fields that
        // equals compares.
        var result = groupErrorCode.hashCode()
        result = 31 * result + errorCode.hashCode()
        result = 31 * result + analyticsMessage.hashCode()
        return result
    }

    override fun toString(): String =
            "ADPSSOError(groupErrorCode=$groupErrorCode, errorCode=$errorCode, " +
                    "analyticsMessage=$analyticsMessage)"

    companion object {
        fun fromException(exception: AuthenticationException): SsoError {
            // Pads the group to two digits, so a group of 7 becomes "07" and can match the strings
            // in groupCodes.
            val groupErrorCode = String.format("%02d", exception.errorGroup)
            val errorCode = exception.errorCode.toString()
            // A null exception message becomes an empty string, since analyticsMessage is
            // non-null.
            val analyticsMessage = exception.error ?: ""
            return SsoError(groupErrorCode, errorCode, analyticsMessage)
        }

        // Group codes that are not treated as retryable
        val groupCodes = arrayOf("07", "22", "24", "91")
        /**
         * Group codes that isServerGroupCode reports as server-side; "92" is also the group of the
         * server session constants below.
         */
        val serverGroupCodes = arrayOf("92")

        /**
         * Exact string match: "92" gives true, while null or "092" gives false.
         */
        fun isServerGroupCode(errorGroup: String?): Boolean = serverGroupCodes.contains(errorGroup)

        /**
         * Null is never retryable; for example "22" gives false and "92" gives true.
         */
        fun isRetryableGroupCode(errorGroup: String?): Boolean =
                errorGroup != null && !groupCodes.contains(errorGroup)

        /**
         * Shared instances; since equals compares values, callers can compare a received error
         * with these using ==.
         */
        val biometricCancelled = SsoError(
                "22", "22014", "User cancelled biometrics")
        val biometricFailed = SsoError(
                "22", "22015", "User failed biometrics, did not cancel")
        val webViewClosed = SsoError(
                "91", "91001", "User closed presented auth WebView")

        // BEGIN ServerSession Errors Group Code 92
        val serverSessionEmpty = SsoError("92",
                "92001", "Server session returned empty response")
        val serverSessionNoNetworkError = SsoError("92",
                "92002", "Failed server session but no network error")
        val serverSessionHttpFailure = SsoError("92",
                "92003", "Server session HTTP callback failure")
        val serverSessionJsonFailure = SsoError("92",
                "92004", "Server session JSON parsing failure")
        val refreshBlobHttpFailure = SsoError("92",
                "92011", "Refresh Blob HTTP callback failure")
        val nonceHttpFailure = SsoError("92",
                "92021", "Nonce HTTP callback failure")
        val nonceJsonFailure = SsoError("92",
                "92022", "Nonce JSON parsing failure")
        val nonceAlgorithmFailure = SsoError("92",
                "92023", "Nonce failed algorithm check")
        val nonceEncodingFailure = SsoError("92",
                "92024", "Nonce character encoding failure")
        // END ServerSession Errors Group Code 92

        // BEGIN Run Login Errors Group Code 93-94
        val runUserNotAuthorized = SsoError("93",
                "93001", "Run user not authorized - 403 response")
        val notRunUser = SsoError("94", "94001",
                        "Valid Acme user, but not a RUN user - 401 response")
        // END Run Login Errors Group Code 93-94

        // BEGIN Run Maintenance flag errors Group Code 95-96
        val redirectToAppError = SsoError("95", "", "Redirect user to use Acme Mobile app - 303 response")
        /**
         * In each group 96 error the error code ends with the HTTP status named in its message,
         * such as 500 here.
         */
        val runMaintenanceUnexpected = SsoError("96", "96500","RUN is temporarily offline for maintenance - 500 response - unexpected (upstream) issue")
        val runUpstreamDown = SsoError("96", "96502","RUN is temporarily offline for maintenance - 502 response - upstream API down")
        val runServiceUnavailable = SsoError("96", "96503","RUN is temporarily offline for maintenance - 503 response - service unavailable")
        val runMaintenanceFlag = SsoError("96", "96418","RUN is temporarily offline for maintenance - 418 response - maintenance flag detected")
        // END Run Maintenance flag errors Group Code 95-96
    }
}
