/*
 * Checked exception, thrown either wrapping a causing Exception or with neither cause nor message.
 */
package com.galratra.android.exception;

public class SpringboardBuildException extends Exception {
    public SpringboardBuildException(Exception e) {
        super(e);
    }

    public SpringboardBuildException() {
    }

}
