/*
 * Close, close-entry and flush helpers that skip null and swallow every exception, so a cleanup
 * step can't throw over an earlier result or error.
 */
package com.tordaria.ingosdk.android.util;

import java.io.Closeable;
import java.io.Flushable;
import java.util.zip.ZipInputStream;

/**
 * Close and flush without throwing: a null or failing stream is ignored.
 */
public final class IOUtils {

	private IOUtils() {
	}

	public static void safeClose(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Only the current zip entry is closed, which moves the stream on to the next entry; the
	 * stream itself stays open.
	 */
	public static void safeCloseEntry(ZipInputStream zipInputStream) {
		try {
			if (zipInputStream != null) {
				zipInputStream.closeEntry();
			}
		} catch (Exception ignored) {
		}
	}

	public static void safeFlush(Flushable flushable) {
		try {
			if (flushable != null) {
				flushable.flush();
			}
		} catch (Exception ignored) {
		}
	}
}
