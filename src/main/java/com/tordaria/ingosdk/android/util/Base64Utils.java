/*
 * Turns a Base64 string into a Bitmap, returning null when decoding throws or the bytes do not
 * form an image.
 */
package com.tordaria.ingosdk.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

public final class Base64Utils {

	public static Bitmap stringToImage(String imageString) {
		Bitmap image = null;
		try {
			byte[] imageBytes = Base64.decode(imageString);
			image = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
			if (image != null) {
				image.describeContents();
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

}
