/*
 * Form helpers that read a field's text without surrounding whitespace and hide the soft keyboard.
 */
package com.tordaria.ingosdk.android.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Small view helpers for the forms.
 */
public final class ViewUtils {

	private ViewUtils() {
	}

	public static String getTrimmedString(TextView textView) {
		return textView.getText().toString().trim();
	}

	public static void hideKeyboardForView(View view) {
		// Hiding needs the view's window token; if the input method service is unavailable, the
		// call does nothing.
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
