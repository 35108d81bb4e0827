package com.tordaria.ingosdk.android.listener;

import android.view.View;

/**
 * Consumes long presses, so no paste menu opens.
 */
public class PreventOnLongClickListener implements View.OnLongClickListener {

	@Override
	public boolean onLongClick(View view) {
		return true;
	}
}
