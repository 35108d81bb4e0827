package com.tordaria.ingosdk.android.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A host's own content for the declined-check dialog; it needs a constructor taking a Context.
 */
public class DeclineView extends FrameLayout {

	public DeclineView(Context context) {
		super(context);
	}
}
