package com.tordaria.ingosdk.android.ui.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a card's expiry month and year and writes it into the given field as "MM/YY", the form
 * that the card screens send without its slash.
 */
public class CardExpirationDatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	private EditText expirationField;
	private DatePickerDialog.OnDateSetListener followUpListener;

	public static CardExpirationDatePickerDialogFragment createCardExpirationDatePickerDialogFragment(EditText expirationField,
			DatePickerDialog.OnDateSetListener followUpListener) {
		CardExpirationDatePickerDialogFragment fragment = new CardExpirationDatePickerDialogFragment();
		fragment.expirationField = expirationField;
		fragment.followUpListener = followUpListener;
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar now = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(requireActivity(), this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
		// A card that has expired can't be added, so the picker starts at this month.
		now.set(Calendar.DAY_OF_MONTH, 1);
		dialog.getDatePicker().setMinDate(now.getTimeInMillis());
		return dialog;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		if (this.expirationField != null) {
			this.expirationField.setText(String.format(Locale.US, "%02d/%02d", month + 1, year % 100));
		}
		if (this.followUpListener != null) {
			this.followUpListener.onDateSet(view, year, month, dayOfMonth);
		}
	}
}
