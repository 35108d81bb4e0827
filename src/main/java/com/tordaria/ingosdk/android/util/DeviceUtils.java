/*
 * Guesses from build strings whether the app runs on an emulator; the result is true if any one of
 * the fingerprint, model or product checks matches.
 */
package com.tordaria.ingosdk.android.util;

import android.os.Build;

/**
 * Device facts the SDK checks.
 */
public final class DeviceUtils {

	private DeviceUtils() {
	}

	public static boolean isEmulator() {
		return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
				|| Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
				|| Build.PRODUCT.contains("sdk");
	}
}
