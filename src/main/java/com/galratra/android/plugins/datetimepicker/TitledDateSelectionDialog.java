/*
 * Date dialog whose button labels can be changed and whose title stays fixed. setDialogTitle
 * stores the title and applies it at once. The title is applied again after each date change goes
 * through the base handler, so it stays shown while the user scrolls. A null or empty title leaves
 * the base title as it is.
 */
package com.galratra.android.plugins.datetimepicker;

import android.content.Context;
import android.text.TextUtils;
import android.widget.DatePicker;

public class TitledDateSelectionDialog extends DateSelectDialog {

	private CharSequence title;

	public TitledDateSelectionDialog(Context context, int theme,
			OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth) {
		super(context, theme, callBack, year, monthOfYear, dayOfMonth);
	}

	public void setNegativeButtonText(String text) {
		this.setButton(BUTTON_NEGATIVE, text, this);
	}

	public void setPositiveButtonText(String text) {
		this.setButton(BUTTON_POSITIVE, text, this);
	}

	public void setDialogTitle(CharSequence title) {
		this.title = title;
		if (!TextUtils.isEmpty(title)) {
			setTitle(title);
		}
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		super.onDateChanged(view, year, month, day);
		if (!TextUtils.isEmpty(title)) {
			setTitle(title);
		}
	}

}
