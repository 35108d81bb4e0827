package com.tordaria.ingosdk.android.util;

import android.util.Log;

/**
 * The SDK's logger: one per class, written to the Android log under the class's simple name.
 */
public class Logger {

	private final String tag;

	public Logger(Class<?> c) {
		this.tag = c.getSimpleName();
	}

	public void debug(String message) {
		Log.d(tag, message);
	}

	public void warn(String message) {
		Log.w(tag, message);
	}

	public void warn(String message, Throwable t) {
		Log.w(tag, message, t);
	}

	public void error(String message) {
		Log.e(tag, message);
	}

	public void error(String message, Throwable t) {
		Log.e(tag, message, t);
	}
}
