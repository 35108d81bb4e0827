/*
 * Base class for screens inside a transaction flow. onStart checks that a transaction id exists,
 * unless the subclass's getCancellingWhere returns "CANCEL_ON_KYC", and that the session is valid
 * and has a card response; if not, it resets the session, shows a session-invalid dialog and sets
 * isMissingNeccessaryValue. Back opens a cancel dialog with request code 1119, the leave dialog
 * uses 1120, the success dialog 1114 and the declined dialog 1115. onDismiss handles 1119 and 1120
 * itself and passes every other code to the superclass.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.model.TransactionData;
import com.tordaria.ingosdk.android.http.json.request.CancelTransactionRequest;
import com.tordaria.ingosdk.android.http.json.response.ReviewStatusResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.ingo_image_processor.ImageCaptureExperience;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.listener.SessionInvalidDismissOnClickListener;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.TransactionManager;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.persistent.AppPrefs;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.ui.fragment.CancelDialogFragment;
import com.tordaria.ingosdk.android.ui.fragment.DeclinedDialogFragment;
import com.tordaria.ingosdk.android.ui.fragment.LeaveTransactionDialogFragment;
import com.tordaria.ingosdk.android.ui.fragment.SuccessDialogFragment;

public abstract class TransactionActivity extends AbstractIngoActivity {

    /**
     * Set when the leave dialog is shown and cleared when its 1120 dismissal arrives.
     */
    protected boolean isLeaveTransactionDialogShowing;
	
	/**
	 * Recomputed on every onStart; true once either validation there fails.
	 */
	boolean isMissingNeccessaryValue;
	
	
	LeaveTransactionDialogFragment leaveTransactionDialog;

	

	/**
	 * Clears the shared transaction state before finishing, so no later screen sees the cancelled
	 * transaction.
	 */
	private void resetTransactionManagerAndFinishWithCancel() {
		TransactionManager.reset();
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

    protected void hideLeaveTransactionDialog() {
        if (leaveTransactionDialog != null) {
            // Checks both the flag and isVisible, since the flag is set as soon as show is called,
            // possibly before the fragment reports itself visible.
            if (isLeaveTransactionDialogShowing || leaveTransactionDialog.isVisible()) {
                leaveTransactionDialog.dismiss();
            }
        }
    }

    @Override
	public void onDismiss(int requestCode, boolean positiveResponse) {
		// A negative answer to the cancel dialog does nothing and the transaction continues.
		if(requestCode == 1119){
			if(positiveResponse){
				resetTransactionManagerAndFinishWithCancel();
			}
		}else if(requestCode == 1120){
            isLeaveTransactionDialogShowing = false;

            if(positiveResponse){
                // Confirming the leave dialog finishes with RESULT_OK and, unlike a cancel, does
                // not reset TransactionManager.
                setResult(Activity.RESULT_OK);
                finish();
            }
		}else{
			super.onDismiss(requestCode, positiveResponse);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		isMissingNeccessaryValue = false;
		UserSession userSession = InstanceManager.getUserSession();
		
		// getCancellingWhere is evaluated only when the id is null; for example a subclass
		// returning "CANCEL_ON_KYC" with no id passes this check and goes on to the session check.
		if(TransactionManager.getInstance() == null || (TransactionManager.getInstance().getTransactionId() == null && !getCancellingWhere().equals("CANCEL_ON_KYC"))){
			isMissingNeccessaryValue = true;
			logger.error("Error! Approval Review Activity is Missing Transaction Id!");
			if(userSession != null){
				userSession.reset();
			}
			ShowAttentionDialog.showAttentionDialog(this, getClass(), getString(R.string.dialog_session_invalid_message), getString(R.string.dialog_attention_dismiss_action), new SessionInvalidDismissOnClickListener(this), null, null);
		}else if(userSession == null || !userSession.isSessionValid() || userSession.getMobileCardResponse() == null){
			isMissingNeccessaryValue = true;
			logger.error("Error! TransactionActivity Needs User Session!");
			if(userSession != null){
				userSession.reset();
			}
			ShowAttentionDialog.showAttentionDialog(this, getClass(), getString(R.string.dialog_session_invalid_message), getString(R.string.dialog_attention_dismiss_action), new SessionInvalidDismissOnClickListener(this), null, null);
		}
	}
	
	public void sendCancelTransactionRequest(final String cancelLocation, String cancelReason){
		CancelTransactionRequest request = new CancelTransactionRequest();
		// With a null or empty id no request is sent; the state is reset and the activity finishes
		// directly.
		if(!TextUtils.isEmpty(TransactionManager.getInstance().getTransactionId())){
			request.transactionId = TransactionManager.getInstance().getTransactionId();
			request.cancelLocation = cancelLocation;
			request.cancelReason = cancelReason;
			
			executeApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(this){
	
				@Override
				protected void onSuccess(
						MobileStatusResponse response) {
					TransactionManager.reset();
					TransactionActivity.this.finish();
				}
				
				@Override
				protected void onFailure(
						MobileStatusResponse response) {
					// The state is reset on failure as well, so the transaction is cleared
					// whatever the server answers; the activity finishes only after the error
					// screen is dismissed.
					TransactionManager.reset();
					TransactionActivity.this.showErrorMessageFullScreen(response.errorMessage,
							new DismissDialogOnClickListener.FollowUpActionListener() {
								@Override
								public void onClick(View v) {
									TransactionActivity.this.finish();
								}
							});
				}
			}, request);
		}else{
			TransactionManager.reset();
			finish();
		}
	}
	
	
	public void showCancelDialog(){
		// Any fragment already tagged "dialog" is removed in the same transaction, so only one of
		// these dialogs is shown at a time, and the change is added to the back stack.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		CancelDialogFragment dialog = CancelDialogFragment.newInstance(1119);
		
		dialog.show(ft, "dialog");
	}
		
	
	public void showDeclinedDialog(TransactionData transactionData){
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		DeclinedDialogFragment dialog = DeclinedDialogFragment.newInstance(1115, transactionData);
		
		dialog.show(ft, "dialog");
	}

	
	public void showLeaveReviewDialog() {
		// Unlike the other dialogs, this one neither removes a previous "dialog" fragment nor uses
		// the back stack; the reference is kept so hideLeaveTransactionDialog can dismiss it.
		leaveTransactionDialog = LeaveTransactionDialogFragment
				.newInstance(1120);

		leaveTransactionDialog.show(getSupportFragmentManager(), "dialog");

        isLeaveTransactionDialogShowing = true;
	}
	

	/**
	 * Shows dialog that congratulates user after a successful transaction
	 */
	protected void showSuccessDialog(ReviewStatusResponse reviewStatusResponse, boolean buildingSession) {

        // Closes the leave dialog first so it cannot remain above the success dialog.
        hideLeaveTransactionDialog();

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		
		// reviewStatusResponse and its transactionData must be non-null because the transaction
		// type id is read from them.
		SuccessDialogFragment dialog = SuccessDialogFragment.newInstance(1114, reviewStatusResponse, buildingSession, reviewStatusResponse.transactionData.mobileTransactionTypeId);
		
		dialog.show(ft, "dialog");
	}
	
	/**
	 * Its result is compared with "CANCEL_ON_KYC" in onStart to allow a missing transaction id.
	 */
	public abstract String getCancellingWhere();

    protected ImageCaptureExperience getImageCaptureExperience(){
        return (ImageCaptureExperience)InstanceManager.getInstance().retrieveInstance(ImageCaptureExperience.class);
    }

	public boolean hasRewards() {
		// True only when a rewards response exists with a non-empty campaignRewards list; the user
		// session itself is assumed to be non-null.
		return InstanceManager.getUserSession().getRewardsResponse() != null
				&& InstanceManager.getUserSession().getRewardsResponse().campaignRewards != null
				&& InstanceManager.getUserSession().getRewardsResponse().campaignRewards.size() > 0;
	}
	
	protected boolean isImageCaptureExperienceEnabled(){
		// Requires both a registered ImageCaptureExperience instance and an app preference equal
		// to "true", ignoring case.
		return getImageCaptureExperience() != null && "true".equalsIgnoreCase(AppPrefs.getInstance().getIsMitekEnabled(this));
	}

	/**
	 * super is never called, so back only opens the cancel dialog and cannot leave the screen by
	 * itself.
	 */
	@Override
	public void onBackPressed() {
		// do not allow back out until transaction is completed
		showCancelDialog();
    } 	
	

}
