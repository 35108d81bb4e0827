/*
 * Checked exception that either wraps a causing exception or carries none.
 */
package com.galratra.android.exception;

public class MaffExtractionException extends Exception {

    public MaffExtractionException(final Exception e) {
        super(e);
    }

    public MaffExtractionException() {
        super();
    }
}
