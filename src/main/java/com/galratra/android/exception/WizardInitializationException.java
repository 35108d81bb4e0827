/*
 * Checked exception whose only content is the message string it is given.
 */
package com.galratra.android.exception;

public class WizardInitializationException extends Exception {
    public WizardInitializationException(String s) {
        super(s);
    }
}
