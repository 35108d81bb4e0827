/*
 * Converts a color string to an Android color int, with black for null.
 */
package com.tordaria.ingosdk.android.util;

import android.graphics.Color;

public final class ColorUtils {

	public static int convertStringColorToInt(String stringColor) {
		if (stringColor == null) {
			return Color.BLACK;
		}
		else {
			String toParse = stringColor;
			// A bare hex value such as FF0000 becomes #FF0000 before parsing.
			if(!stringColor.startsWith("#")) {
				toParse = "#" + toParse;
			}
			return Color.parseColor(toParse);
		}
	}

}
