/*
 * Rewrites an EditText's content as US dollars after each edit.
 */
package com.tordaria.ingosdk.android.listener;

import android.text.Editable;
import android.widget.EditText;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Keeps the field as dollars: the digits typed are pennies, shown as "$1,234.56".
 */
public class CurrencyTextWatcher extends DefaultTextWatcher {

	private final EditText editText;
	private String current = "";

	public CurrencyTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		String text = editable.toString();
		if (text.equals(current)) {
			return;
		}
		// All non-digits, including the "$" and the commas, are dropped and the rest is read as
		// pennies: typing 7 after "$1.23" gives 1237, shown as "$12.37".
		String digits = text.replaceAll("[^0-9]", "");
		current = digits.isEmpty() ? "" : NumberFormat.getCurrencyInstance(Locale.US).format(Long.parseLong(digits) / 100.0);
		// The watcher is detached while writing so that setText does not run this method again.
		editText.removeTextChangedListener(this);
		editText.setText(current);
		editText.setSelection(current.length());
		editText.addTextChangedListener(this);
	}
}
