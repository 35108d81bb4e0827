/*
 * Restricts a time dialog's minute spinner to fixed intervals. After the base dialog is built,
 * onCreate uses reflection to find the platform TimePicker and its minute NumberPicker through
 * internal view ids. It then narrows that spinner to interval indices and labels each index with
 * its real minute. Because the spinner then reports an index, onClick and onTimeChanged multiply
 * by minuteInterval before passing the time on. If any lookup fails, intervalEnabled is cleared
 * and base behaviour is kept.
 */
package com.galratra.android.plugins.datetimepicker;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MinuteIntervalTimeDialog extends TimeSelectDialog {

	private final String tag = "TimePickerDialog";
	/**
	 * Stays true unless onCreate fails to reconfigure the spinner; when it is false, clicks and
	 * time changes pass to the base class unchanged.
	 */
	private boolean intervalEnabled = true;

	/**
	 * Minutes per spinner step; 60 is divided by it, so a value of zero makes onCreate throw and
	 * fall back to base behaviour.
	 */
	private final int minuteInterval;
	private final TimeSelectDialog.OnTimeSetListener callback;
	private final int initialHour;
	private final int initialMinute;
	private TimePicker timePicker2;
	private CharSequence title;

	public MinuteIntervalTimeDialog(Context context, int theme,
			TimeSelectDialog.OnTimeSetListener callBack, int hourOfDay,
			int minuteOfHour, boolean is24HourView, int minuteInterval) {
		super(context, theme, callBack, hourOfDay, minuteOfHour, is24HourView);
		this.callback = callBack;
		this.minuteInterval = minuteInterval;
		this.initialHour = hourOfDay;
		this.initialMinute = minuteOfHour;
	}

	/**
	 * Registers this dialog as the click handler, so a relabelled button still goes through
	 * onClick below.
	 */
	public void setNegativeButtonText(String text) {
		this.setButton(BUTTON_NEGATIVE, text, this);
	}

	public void setPositiveButtonText(String text) {
		this.setButton(BUTTON_POSITIVE, text, this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_NEGATIVE) {
			cancel();
		} else if (which == BUTTON_POSITIVE && intervalEnabled
				&& callback != null && timePicker2 != null) {
			// Clear focus so a value being edited in the spinner is
			// committed before the time is read.
			timePicker2.clearFocus();

			final int hourOfDay = timePicker2.getCurrentHour();
			callback.onTimeSet(timePicker2, hourOfDay,
					timePicker2.getCurrentMinute() * minuteInterval);
		} else {
			super.onClick(dialog, which);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (!intervalEnabled) {
			return;
		}
		
		try {
			// The public TimePicker API gives no access to its minute spinner, so the internal ids
			// are read by reflection.
			Class<?> rClass = Class.forName("com.android.internal.R$id");
			Field timePickerField = rClass.getField("timePicker");
			timePicker2 = (TimePicker) findViewById(timePickerField.getInt(null));
			Field field = rClass.getField("minute");
	
			NumberPicker mMinuteSpinner = (NumberPicker) timePicker2
					.findViewById(field.getInt(null));
			if (mMinuteSpinner == null) {
				timePicker2 = null;
				intervalEnabled = false;
			}
			Class<?> numberPickerClass = mMinuteSpinner.getClass();
	
			Class<?>[] parameterTypesInteger = new Class<?>[1];
			parameterTypesInteger[0] = int.class;
	
			Class<?>[] parameterTypesStringArray = new Class<?>[1];
			parameterTypesStringArray[0] = String[].class;

			Method setMinValueMethod = numberPickerClass.getMethod(
					"setMinValue", parameterTypesInteger);
			Method setMaxValueMethod = numberPickerClass.getMethod(
					"setMaxValue", parameterTypesInteger);
			Method setDisplayedValuesMethod = numberPickerClass.getMethod(
					"setDisplayedValues", parameterTypesStringArray);
	
			setMinValueMethod.invoke(mMinuteSpinner, 0);
			// With an interval of 15, the spinner covers indices 0 to 3.
			setMaxValueMethod.invoke(mMinuteSpinner, 60 / minuteInterval - 1);
	
			List<String> displayedValues = new ArrayList<String>();
	
			// Labels each index with its real minute, for example 00, 15, 30 and 45 for an
			// interval of 15.
			for (int i = 0; i < 60; i += minuteInterval) {
				displayedValues.add(String.format("%02d", i));
			}
	
			String[] dispValuesArray = displayedValues
					.toArray(new String[displayedValues.size()]);
			setDisplayedValuesMethod.invoke(mMinuteSpinner,
					(Object) dispValuesArray);
			// The minute spinner now counts in intervals, so the
			// initial minute is converted to an interval index.
			setTime(initialHour, intervalEnabled ? initialMinute / minuteInterval : initialMinute);
		} catch (Exception e) {
			// Any failed lookup or call, including a missing internal id, leaves the dialog on
			// base behaviour.
			timePicker2 = null;
			intervalEnabled = false;
			
		}
	}
	
	@Override
	protected void onStop() {
		// Intentionally empty: skips the base class's stop handling.
	}

	@Override
	public void onTimeChanged(TimePicker view, int hour, int minute) {
		// Converts the spinner index back to minutes before the base class sees it; any title that
		// is set is applied again afterwards so it stays shown.
		super.onTimeChanged(view, hour, intervalEnabled ? minute * minuteInterval : minute);
		if (!TextUtils.isEmpty(title)) {
			setTitle(title);
		}
	}

}
