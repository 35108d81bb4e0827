/*
 * A TextView subclass that adds no behaviour. It keeps the three standard view constructors so
 * layouts can inflate it with or without attributes and a default style.
 */
package com.tordaria.ingosdk.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The SDK's TextView, declared by name in its layouts.
 */
public class IngoTextView extends TextView {

	public IngoTextView(Context context) {
		super(context);
	}

	public IngoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IngoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
