/*
 * Shows a non-cancelable two-button dialog and reports the user's choice to the inherited
 * callback. The yes view reports true and the no view reports false, each tagged with the request
 * code given to newInstance, and then the dialog dismisses itself. The layout is inflated in
 * onCreateView, and the buttons are looked up and wired in onViewCreated, once that layout exists.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;

public class LeaveTransactionDialogFragment extends BooleanDialogFragment {
	
	IngoTextView yes;
	IngoTextView no;
	
	/**
	 * With setCancelable(false), the back key and outside taps do not close the dialog, so the
	 * user closes it through one of the two buttons and the callback hears about it.
	 */
	public static LeaveTransactionDialogFragment newInstance(int requestCode) {
		LeaveTransactionDialogFragment frag = new LeaveTransactionDialogFragment();
        frag.requestCode = requestCode;
        frag.setCancelable(false);
        return frag;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_leave_transaction, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		yes = (IngoTextView) view.findViewById(R.id.dialog_leave_transaction_yes);
		no = (IngoTextView) view.findViewById(R.id.dialog_leave_transaction_no);
		
		yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.onDismiss(requestCode, true);
				LeaveTransactionDialogFragment.this.dismiss();
			}
		});
		
		no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.onDismiss(requestCode, false);
				LeaveTransactionDialogFragment.this.dismiss();
			}
		});
	}
}
