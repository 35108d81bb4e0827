/*
 * Fourteen constants naming the kinds of failure a request can end with; the enum holds no fields
 * or methods, so callers work with the constants, their names and their ordinals.
 */
package app.http;

public enum RequestErrorType {
    ASIConnectionFailureErrorType,
    ASIRequestTimedOutErrorType,
    ASIAuthenticationErrorType,
    ASIRequestCancelledErrorType,
    ASIUnableToCreateRequestErrorType,
    ASIInternalErrorWhileBuildingRequestType,
    ASIInternalErrorWhileApplyingCredentialsType,
    ASIFileManagementError,
    ASITooMuchRedirectionErrorType,
    ASIUnhandledExceptionError,
    ASICompressionError,
    ASIManualErrorCausedByAnErrorHTML,
    ASIManualErrorOnCertificationValidator,
    ASIReachabilityHostNotFound,
}
