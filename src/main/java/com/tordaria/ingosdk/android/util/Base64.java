package com.tordaria.ingosdk.android.util;

import java.io.IOException;

/**
 * Base64 text to bytes; text that isn't Base64 is an IOException.
 */
public final class Base64 {

	private Base64() {
	}

	public static byte[] decode(String s) throws IOException {
		try {
			return java.util.Base64.getMimeDecoder().decode(s);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}
