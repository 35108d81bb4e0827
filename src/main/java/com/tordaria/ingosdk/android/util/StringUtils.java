package com.tordaria.ingosdk.android.util;

import android.content.Context;
import android.text.TextUtils;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Amounts travel as pennies; these give them as dollars for the screens.
 */
public final class StringUtils {

	private StringUtils() {
	}

	public static boolean isStringEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** 123456 gives "1234.56". */
	public static String getDollarAmountStringFromPennyAmount(long pennies) {
		return String.format(Locale.US, "%d.%02d", pennies / 100, Math.abs(pennies % 100));
	}

	/** 123456 gives "$1,234.56". */
	public static String getDollarAmountDisplayStringFromPennyAmount(Context context, long pennies) {
		return NumberFormat.getCurrencyInstance(Locale.US).format(pennies / 100.0);
	}

	/** "MMYY" gives "MM/YY"; anything shorter is given back as it is. */
	public static String getCardExpirationDisplay(String expirationMonthYear) {
		if (TextUtils.isEmpty(expirationMonthYear) || expirationMonthYear.length() < 4) {
			return expirationMonthYear;
		}
		return expirationMonthYear.substring(0, 2) + "/" + expirationMonthYear.substring(2);
	}
}
