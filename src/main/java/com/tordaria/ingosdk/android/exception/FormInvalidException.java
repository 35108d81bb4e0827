package com.tordaria.ingosdk.android.exception;

/**
 * A form field that fails its check; the message says which.
 */
public class FormInvalidException extends Exception {

	public FormInvalidException(String message) {
		super(message);
	}
}
