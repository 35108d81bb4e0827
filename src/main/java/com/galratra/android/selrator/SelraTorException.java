/*
 * Checked exception carrying one ErrorCode; each ErrorCode constant pairs a numeric code with a
 * fixed message.
 */
package com.galratra.android.selrator;

/**
 * Thrown when an offline punch operation fails. SelraTorException instances hold an
 * {@link SelraTorException.ErrorCode}, which describes the type of offline punch error observed.
 */
public class SelraTorException extends Exception{
    private SelraTorException.ErrorCode errorCode;

    /**
     * Calls the no-argument Exception constructor, so getMessage returns null; the detail lives
     * only in the ErrorCode.
     */
    public SelraTorException(SelraTorException.ErrorCode error) {
        errorCode = error;
    }

    public SelraTorException.ErrorCode getErrorCode() {
        return errorCode;
    }

    /**
     * Codes are 0 for OK and 100 to 103 for failures; OK is a success value even though it sits
     * inside an exception type.
     */
    public enum ErrorCode {
        OK (0, "The operation completed successfully."),
        MISSING_META_DATA_FOR_USER (100, "No offline meta data has been saved for this user."),
        LAST_USER_HAS_NOT_SYNCED_ALL_PUNCHES (101, "The current user cannot use offline punch until the previous logged in user has synced all punches to server."),
        NOT_AVAILABLE (102, "Offline punch is currently not available. Use getAvailabilityStatus() to get details and display user message."),
        DB_FAIL (103, "DB operation failed.");

        private final int code;
        private final String message;

        ErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
