/*
 * Routes a finished MobileStatusResponse by errorCode after stamping the session's last server
 * activity time. Code 0 goes to onSuccess, and a set of shared codes (KYC hard fail, forced
 * update, invalid session, location error -1337) get fixed handling here. Every other code goes to
 * onFailure, which subclasses override. Nothing is dispatched when the callback no longer has an
 * activity.
 */
package com.tordaria.ingosdk.android.http.asynctask.callback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.asynctask.callback.AsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.listener.SessionInvalidDismissOnClickListener;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.ui.activity.KycHardFailActivity;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;

/**
 * 
 * Base class for ApiCallAsyncTask callbacks
 *
 */
public abstract class BaseApiCallAsyncTaskCallback extends AsyncTaskCallback<MobileStatusResponse> 
{
	
	public BaseApiCallAsyncTaskCallback(Activity activity) {
		super(activity);
	}
	
	@Override
	public void onComplete(Object taskResult) {
		super.onComplete(taskResult);
		
		MobileStatusResponse response = (MobileStatusResponse) taskResult;

		UserSession userSession = InstanceManager.getInstance().retrieveInstance(UserSession.class);
		if (userSession != null) {
		    userSession.setLastServerActivityTime(System.currentTimeMillis());
		}
		
		final Activity a = getActivity();
		if (a != null) {
			// E.g. errorCode -1 from a failed upload matches no case and falls to onFailure, which
			// shows its message with a dismiss button.
			switch(response.errorCode) {
				case 0 : {
					onSuccess(response);
					break;
				}
				
				case 11108: {
				    // A hard KYC failure opens the failure screen with the server message under
				    // request code 32; the current activity is not finished here.
				    Intent intent = new Intent(a, KycHardFailActivity.class);
				    intent.putExtra("com.tordaria.ingosdk.android.extra.hard_Fail_text", response.errorMessage);
				    a.startActivityForResult(intent, 32);
				    break;
				}
				
				case 50150: {
					// The dismiss button uses the session-invalid listener. The update button
					// resets the session, returns result 1337, finishes the activity and opens the
					// app's store listing.
					ShowAttentionDialog.showAttentionDialog(a, a.getClass(), response.errorMessage, getContext().getString(R.string.dialog_attention_dismiss_action), new SessionInvalidDismissOnClickListener(a), getContext().getString(R.string.update), new DismissDialogOnClickListener.FollowUpActionListener() {
						@Override
						public void onClick(View v) {
							UserSession userSession = InstanceManager.getUserSession();
							if (userSession != null) {
								userSession.reset();
							}
							
							a.setResult(1337);
			                a.finish();

							final String appPackageName = a.getPackageName();
							// The market scheme opens the store app; if no app handles it, the
							// same listing is opened through a web address instead.
							try {
								a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
							} catch (ActivityNotFoundException anfe) {
								a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
							}
						}
					});
					break;
				}
				
				case 11103: {
					// The session is reset before the dialog appears, so it is already cleared
					// whatever the user taps.
					if (userSession != null) {
						userSession.reset();
					}
					ShowAttentionDialog.showAttentionDialog(a, a.getClass(), a.getString(R.string.dialog_session_invalid_message), a.getString(R.string.dialog_attention_dismiss_action), new SessionInvalidDismissOnClickListener(a), null, null);
					break;
				}
				
				case -1337: {
					String dismissActionText = a.getString(R.string.dialog_attention_dismiss_action);
					String retryText = a.getString(R.string.dialog_attention_retry_action);
					// Location errors get a retry label but no follow-up listener here;
					// LocationRequiredApiCallAsyncTaskCallback intercepts -1337 before reaching
					// this point.
					ShowAttentionDialog.showAttentionDialog(a, a.getClass(), response.errorMessage, dismissActionText, new SessionInvalidDismissOnClickListener(a), retryText, null);
					break;
				}
				
				default: {
					onFailure(response);
				}
			}
		}
	}
	
	/**
	 * Default failure handling shows the server message with a single dismiss button and no
	 * listeners; subclasses override it for code-specific handling.
	 */
	protected void onFailure(MobileStatusResponse response) {
		final Activity a = getActivity();
        if (a != null) {
            String dismissActionText = a.getString(R.string.dialog_attention_dismiss_action);
            ShowAttentionDialog.showAttentionDialog(a, a.getClass(), response.errorMessage, dismissActionText, null, null, null);
        }
	}

}
