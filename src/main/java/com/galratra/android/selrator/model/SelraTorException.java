/*
 * Checked exception that carries one ErrorCode, each code pairing a numeric id with a fixed
 * message. The constructor passes nothing to Exception, so getMessage() returns null and the text
 * is reachable only through getErrorMsg().
 */
package com.galratra.android.selrator.model;

public class SelraTorException extends Exception {

    public enum ErrorCode {

        /**
         * Ids are fixed: OK is 0 and the failure codes run from 100 to 105 in declaration order,
         * so DB_FAIL.getId() returns 103.
         */
        OK(0, "The operation completed successfully."), MISSING_META_DATA_FOR_USER(100, "No offline meta data has been saved " +
                "for this user."), LAST_USER_HAS_NOT_SYNCED_ALL_PUNCHES(101, "The current user cannot use offline punch until " +
                "the previous logged in user has synced all punches to server."), NOT_AVAILABLE(102, "Offline punch is currently " +
                "not available. Use getAvailabilityStatus() to get details and display user message."), DB_FAIL(103, "DB operation failed."),
        INVALID_PUNCH_TIME(104, "An invalid punch time was set."), PUNCH_NETWORK_SYNC_ERROR(105, "The punch failed to sync with the server!");

        private final int id;
        private final String msg;

        ErrorCode(int id, String msg) {
            this.id = id;
            this.msg = msg;
        }

        public int getId() {
            return id;
        }

        public String getMsg() {
            return msg;
        }

    }

    /**
     * The constructor accepts a null code, but getErrorMsg() would then throw
     * NullPointerException.
     */
    private ErrorCode errorCode;

    public SelraTorException(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public ErrorCode getError() {
        return this.errorCode;
    }

    public String getErrorMsg() {
        return this.errorCode.getMsg();
    }

}
