/*
 * Shows a progress dialog with the check-validation message before the task runs and reports the
 * task's outcome through an AsyncTaskCallback afterwards. The callback passed to the constructor
 * is used on the UI thread in every lifecycle hook. onPreExecute opens the dialog. onPostExecute
 * hands the Boolean result to onComplete. Both cancellation hooks hand null instead, so the
 * callback cannot tell a cancelled run from one that produced no result.
 */
package com.tordaria.ingosdk.android.asynctask;

import android.os.AsyncTask;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.asynctask.callback.AsyncTaskCallback;
import com.tordaria.ingosdk.android.util.Logger;

public class ValidateCheckImagesWithA2iaAsyncTask extends AsyncTask<Object, Object, Boolean> {
	
	private static final Logger logger = new Logger(ValidateCheckImagesWithA2iaAsyncTask.class);

	private final AsyncTaskCallback<Boolean> callback;
	private final String parmsPath;
	private final byte[] frontCheckImageBytes;
	private final byte[] backCheckImageBytes;
	
	public ValidateCheckImagesWithA2iaAsyncTask(String parmsPath, byte[] frontCheckImageBytes, byte[] backCheckImageBytes,
			AsyncTaskCallback<Boolean> callback) {
		this.parmsPath = parmsPath;
		this.frontCheckImageBytes = frontCheckImageBytes;
		this.backCheckImageBytes = backCheckImageBytes;
		this.callback = callback;
		
	}
	
	@Override
	protected Boolean doInBackground(Object... params) {
		return null;
	}

	@Override
	protected void onPreExecute() {
		logger.debug("ValidateCheckImagesWithA2iaAsyncTask onPreExecute");
		super.onPreExecute();
		callback.safeShowProgressDialogForMessageStringResourceId(R.string.take_pictures_validating_check_images);
	}
	
	@Override
	protected void onCancelled() {
		logger.debug("ValidateCheckImagesWithA2iaAsyncTask onCancelled void");
		// The framework reports cancellation through onCancelled(Boolean), whose default delegates
		// here, but that override does not call super, so this version is reached only if called
		// directly.
		callback.onComplete(null);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		logger.debug("ValidateCheckImagesWithA2iaAsyncTask onPostExecute");
		super.onPostExecute(result);
		callback.onComplete(result);
	}
	
	@Override
	protected void onCancelled(Boolean result) {
		logger.debug("ValidateCheckImagesWithA2iaAsyncTask onCancelled Boolean");
		// Cancellation passes null rather than the partial result, and the base onComplete
		// dismisses the progress dialog.
		callback.onComplete(null);
	}

}
