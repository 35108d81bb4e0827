/*
 * A TextView whose background is the calendar_icon drawable. Each of the three constructors sets
 * it after the superclass has applied the XML attributes, so a background given in the layout is
 * replaced.
 */
package com.tordaria.ingosdk.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tordaria.ingosdk.android.R;

public class CalendarTextView extends TextView {

	public CalendarTextView(Context context) {
		super(context);
		setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_icon));
	}
	
	public CalendarTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_icon));
	}
	
	public CalendarTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_icon));
	}
}
