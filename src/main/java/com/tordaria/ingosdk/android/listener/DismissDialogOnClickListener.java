/*
 * Click handler that dismisses a dialog, then passes the same clicked view to an optional
 * follow-up.
 */
package com.tordaria.ingosdk.android.listener;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog, then runs the follow-up action, if any.
 */
public class DismissDialogOnClickListener implements View.OnClickListener {

	/**
	 * Callback for the step after dismissal; it receives the view that was clicked.
	 */
	public interface FollowUpActionListener {
		void onClick(View view);
	}

	private final Dialog dialog;
	private final FollowUpActionListener followUpActionListener;

	/**
	 * followUpActionListener may be null, but dialog may not, because onClick dismisses it on
	 * every click.
	 */
	public DismissDialogOnClickListener(Dialog dialog, FollowUpActionListener followUpActionListener) {
		this.dialog = dialog;
		this.followUpActionListener = followUpActionListener;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		if (followUpActionListener != null) {
			followUpActionListener.onClick(view);
		}
	}
}
