/*
 * Handles the result of submitting a transaction for processing, bound to a TransactionActivity. A
 * successful response is a ProcessingStatusResponse2 and leads to KYC questions, a declined dialog
 * or the approval review screen. Failures set result 1337 on the activity and show a code-specific
 * dialog. It relies on BaseApiCallAsyncTaskCallback to send errorCode 0 to onSuccess and the
 * remaining unhandled codes to onFailure.
 */
package com.tordaria.ingosdk.android.http.asynctask.callback;

import android.content.Intent;
import android.view.View;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.model.TransactionData;
import com.tordaria.ingosdk.android.http.json.response.ProcessingStatusResponse2;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.listener.SessionInvalidDismissOnClickListener;
import com.tordaria.ingosdk.android.manager.TransactionManager;
import com.tordaria.ingosdk.android.ui.activity.AbstractIngoActivity;
import com.tordaria.ingosdk.android.ui.activity.ApprovalReviewActivity;
import com.tordaria.ingosdk.android.ui.activity.KycQuestionActivity;
import com.tordaria.ingosdk.android.ui.activity.TransactionActivity;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.util.Logger;

public final class ProcessTransactionApiCallAsyncTaskCallback extends BaseApiCallAsyncTaskCallback {
	
	private final static Logger logger = new Logger(ProcessTransactionApiCallAsyncTaskCallback.class);

    /**
     * Kept with its concrete type so transaction-specific methods such as showDeclinedDialog can
     * be called.
     */
    TransactionActivity activity;
    
	public ProcessTransactionApiCallAsyncTaskCallback(TransactionActivity activity) {
		super(activity);
		this.activity = activity;
	}
	
    @Override
    public void onSuccess(MobileStatusResponse taskResult) {
        // The task must deserialize into ProcessingStatusResponse2; a plain MobileStatusResponse
        // would fail this cast.
        ProcessingStatusResponse2 response = (ProcessingStatusResponse2) taskResult;
       
        // KYC takes precedence over the decline checks: the whole response is passed to the
        // question screen and this activity closes.
        if(response.requiresKyc) {
            Intent intent = new Intent(activity, KycQuestionActivity.class);
            intent.putExtra("com.tordaria.ingosdk.android.extra.processing.status.response.2", response);
            activity.startActivityForResult(intent, 32);
            activity.finish();
        }

        else {
            // Declined when a positive decline code is set or the status is 1009, e.g.
            // declinedReasonCode 0 with processingStatus 1009 still shows the declined dialog. The
            // transaction id comes from TransactionManager, not the response, and the activity
            // stays open.
            if (response.declinedReasonCode > 0 || response.processingStatus == 1009) {
                TransactionData transactionData = new TransactionData();
                transactionData.declineReasonMessage = response.declineReasonMessage;
                transactionData.declineReasonCode = response.declinedReasonCode;
                transactionData.processingStatus = response.processingStatus;
                transactionData.transactionId = TransactionManager.getInstance().getTransactionId();
                activity.showDeclinedDialog(transactionData);
            }
            
            else {
                // Any other response is treated as approved: the review screen opens under request
                // code 32 and this activity finishes.
                Intent intent = new Intent(activity, ApprovalReviewActivity.class);
                activity.startActivityForResult(intent, 32);
                activity.finish();
            }
        }
    }
    
    @Override
    protected void onFailure(MobileStatusResponse response) {
        // Set before the switch, so every failure path returns 1337 to whatever started this
        // activity.
        activity.setResult(1337);

        switch (response.errorCode) {
            case 11107: { // Manual verification required
                // If the activity is not an AbstractIngoActivity, only an error is logged and no
                // dialog is shown.
                if (activity instanceof AbstractIngoActivity) {
                    ((AbstractIngoActivity) activity).showManualVerificationRequiredDialog(R.string.dialog_manual_verification_sub_header_transaction);
                }
                
                else {
                    logger.error("Need to do manual verification, but the holding activity doesn't implement manual verification dialog");
                }
                break;
            }
            
            case 11103: { // Session Invalid
                ShowAttentionDialog.showAttentionDialog(activity, activity.getClass(), response.errorMessage, activity.getString(R.string.dialog_session_invalid_message), new SessionInvalidDismissOnClickListener(activity), null, null);
                break;
            }
            
            default: { // All other errors
                // Dismissing this dialog finishes the activity through the follow-up listener.
                ShowAttentionDialog.showAttentionDialog(activity, activity.getClass(), response.errorMessage, activity.getString(R.string.dialog_attention_dismiss_action), new ProcessTransactionFailureFollowUpActionListener(), null, null);
                break;
            }
        }
    }
	
	/**
	 * A non-static inner class, so it can reach the outer callback's activity field.
	 */
	private final class ProcessTransactionFailureFollowUpActionListener implements DismissDialogOnClickListener.FollowUpActionListener {
		
		@Override
		public void onClick(View v) {
        	activity.finish();
		}
		
	}
}
