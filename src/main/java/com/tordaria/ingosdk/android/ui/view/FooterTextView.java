/*
 * A text view that shows the current user session's footer text, or the footer_service_of_default
 * string when there is no session or the footer is empty. Each constructor calls setText() after
 * super, so this value replaces any text set in the layout XML.
 */
package com.tordaria.ingosdk.android.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.manager.InstanceManager;

public class FooterTextView extends IngoTextView {

	public FooterTextView(Context context) {
		super(context);
		setText();
	}

	public FooterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText();
	}

	public FooterTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setText();
	}

	/**
	 * A no-argument overload of setText. Calling it again picks up a session or footer text that
	 * changed after construction.
	 */
	public void setText() {
		if (InstanceManager.getUserSession() != null) {
			if (!TextUtils.isEmpty(InstanceManager.getUserSession().getFooterText())) {
				setText(InstanceManager.getUserSession().getFooterText());
			} else {
				setText(R.string.footer_service_of_default);
			}
		} else {
			setText(R.string.footer_service_of_default);
		}
	}
}
