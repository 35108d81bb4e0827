package com.tordaria.ingosdk.android.listener;

import android.content.DialogInterface;

/**
 * A dialog button with no action of its own: it closes the dialog.
 */
public class DefaultActionOnClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
