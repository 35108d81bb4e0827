/*
 * Unchecked exception with no message or cause, so methods need not declare it.
 */
package com.galratra.android.exception;

public class WizardSlideFailureException extends RuntimeException {
}
