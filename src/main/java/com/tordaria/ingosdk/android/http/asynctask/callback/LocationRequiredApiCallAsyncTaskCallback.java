/*
 * Intercepts location errors (errorCode -1337) before the base callback sees them and passes every
 * other code through unchanged. Subclasses supply onLocationErrorRetry, which runs when the user
 * taps retry in the dialog shown here.
 */
package com.tordaria.ingosdk.android.http.asynctask.callback;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.service.LocationService;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;

/**
 * Special callback for requests that require a location. On a location error it starts the location
 * service and shows a dialog that lets the user retry the request.
 */
public abstract class LocationRequiredApiCallAsyncTaskCallback extends BaseApiCallAsyncTaskCallback {

    public LocationRequiredApiCallAsyncTaskCallback(Activity activity) {
        super(activity);
    }
    
    /**
     * Called on the main thread from the retry button of the location-error dialog.
     */
    protected abstract void onLocationErrorRetry();

    @Override
    public void onComplete(Object taskResult) {
        MobileStatusResponse response = (MobileStatusResponse) taskResult;
        
        // This branch does not call super.onComplete, so the base handling, including the session
        // activity-time update, is skipped. For that reason the progress dialog is dismissed
        // explicitly first.
        if (response.errorCode == -1337) {
            safeDismissProgressDialog();
            if (getActivity() == null) {
                return;
            }
            // The location service is started before the dialog is shown, so it is already running
            // when the user chooses to retry.
            getActivity().startService(new Intent(getActivity(), LocationService.class));
            ShowAttentionDialog.showAttentionDialog(getActivity(), getActivity().getClass(), response.errorMessage,
                    getActivity().getString(R.string.dialog_attention_dismiss_action), null, getActivity().getString(R.string.dialog_attention_retry_action), new DismissDialogOnClickListener.FollowUpActionListener() {
                        @Override
                        public void onClick(View v) {
                            onLocationErrorRetry();
                        }
                    });
        }
        
        else {
            super.onComplete(taskResult);
        }
    }

}
