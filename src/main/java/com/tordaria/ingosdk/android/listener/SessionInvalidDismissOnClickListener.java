package com.tordaria.ingosdk.android.listener;

import android.app.Activity;
import android.view.View;

/**
 * After the "session invalid" notice: the SDK's screen closes, as the session can't go on.
 */
public class SessionInvalidDismissOnClickListener implements DismissDialogOnClickListener.FollowUpActionListener {

	private final Activity activity;

	public SessionInvalidDismissOnClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
