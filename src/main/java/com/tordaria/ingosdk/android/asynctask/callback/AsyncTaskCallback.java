/*
 * Holds a UI context weakly, together with an optional indeterminate progress dialog, for async
 * tasks that report back to a screen. A dialog exists only when the constructor receives an
 * Activity. Otherwise every show and dismiss helper silently does nothing. Tasks call one of the
 * show helpers before starting and onComplete when done. The base onComplete only dismisses the
 * dialog. Subclasses supply onSuccess and onFailure.
 */
package com.tordaria.ingosdk.android.asynctask.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.WindowManager;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.util.StringUtils;

import java.lang.ref.WeakReference;

public abstract class AsyncTaskCallback<T> {
	private final ProgressDialog progressDialog;
	/**
	 * The weak reference keeps the callback from holding the screen in memory, so getContext and
	 * getActivity can return null once it has been collected.
	 */
	private final WeakReference<Context> contextReference;

	public AsyncTaskCallback(Context context) {
		// A dialog is built only for an Activity context. Any other context leaves progressDialog
		// null for the life of the callback.
		this(context, context instanceof Activity);
	}

	private AsyncTaskCallback(Context context, boolean showProgressDialog) {
		contextReference = new WeakReference<Context>(context);

		if (showProgressDialog) {
			// contextReference must be assigned first, because createProgressDialog reads it
			// through getContext.
			progressDialog = createProgressDialog();
		} else {
			progressDialog = null;
		}
	}
	
	private ProgressDialog createProgressDialog() {
		ProgressDialog progressDialog = new ProgressDialog(getContext());
		progressDialog.setIndeterminate(true);
		// The dialog is indeterminate and cannot be dismissed by the user, so only
		// safeDismissProgressDialog closes it.
		progressDialog.setCancelable(false);
		return progressDialog;
	}
	
	protected abstract void onSuccess(T result);
	
	protected abstract void onFailure(T result);
	
	public final Activity getActivity() {
		// Yields null both for a non-Activity context and after the context has been collected.
		return contextReference.get() instanceof Activity ? (Activity) contextReference.get() : null;
	}
	
	public final Context getContext() {
		return contextReference.get();
	}
	
	/**
	 * Accepts any result type and by default only closes the dialog. Overrides that route to
	 * onSuccess or onFailure still need the dismissal.
	 */
	public void onComplete(Object result) {
		safeDismissProgressDialog();
	}
	
	public final void safeDismissProgressDialog() {
		// The isShowing check makes repeated dismissal harmless, for example when both a cancel
		// hook and a completion hook fire.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	public final void safeShowProgressDialogForMessageStringResourceId(int progressMessageStringResourceId) {
		safeShowProgressDialogForMessage(getContext().getString(progressMessageStringResourceId));
	}

	public final void safeShowProgressDialogForMessage(String progressMessage) {
		// A null or empty message, a missing dialog, or a dialog already on screen skips the call.
		// A second request while the dialog is open does not replace its message.
		if (!StringUtils.isStringEmpty(progressMessage) && progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.setMessage(progressMessage);

			// Setting the FLAG_KEEP_SCREEN_ON flag for the progress dialog
			progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			progressDialog.show();
		}
	}
	
	public final void safeShowProgressDialogForBaseRequest(BaseRequest baseRequest) {
		// Nothing is shown unless the request opts in. The message is built from getActivity,
		// which may be null.
		if (baseRequest.showProgressMessage) {
			safeShowProgressDialogForMessage(baseRequest.getProgressMessage(getActivity()));
		}
	}
}
