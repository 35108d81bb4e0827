/*
 * A Button subclass that adds no behaviour. It keeps the three standard view constructors so
 * layouts can inflate it with or without attributes and a default style.
 */
package com.tordaria.ingosdk.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The SDK's Button, declared by name in its layouts.
 */
public class IngoButton extends Button {

	public IngoButton(Context context) {
		super(context);
	}

	public IngoButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IngoButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
