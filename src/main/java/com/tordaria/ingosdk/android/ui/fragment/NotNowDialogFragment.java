/*
 * Shows a non-cancelable yes/no dialog whose text names a funding destination. The name comes from
 * the build-config override "FUNDING_DESTINATION_NAME", or from a default string resource when
 * that override is null or empty, and it is filled into the sub-header format string. The yes and
 * no views reuse the leave-transaction ids. Each reports true or false under the request code to
 * the inherited callback and then dismisses the dialog.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.manager.InstanceManager;

public class NotNowDialogFragment extends BooleanDialogFragment {

	public NotNowDialogFragment() {}

	public static NotNowDialogFragment newInstance(int requestCode) {
		NotNowDialogFragment frag = new NotNowDialogFragment();
        frag.requestCode = requestCode;
        frag.setCancelable(false);
        return frag;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_not_now, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		String fundingDestinationName = InstanceManager.getBuildConfigs().getOverrideString("FUNDING_DESTINATION_NAME");
		if (fundingDestinationName == null || TextUtils.isEmpty(fundingDestinationName)) {
			fundingDestinationName = getString(R.string.default_funding_destination_name);
		}

		TextView notNowText = (TextView) view.findViewById(R.id.dialog_not_now_text);
		// The sub-header resource is a format string; the resolved name is substituted for its
		// placeholder.
		notNowText.setText(String.format(getString(R.string.dialog_not_now_sub_header), fundingDestinationName));
		
		// This layout carries the leave-transaction button ids, so those ids are looked up here
		// rather than ids of its own.
		view.findViewById(R.id.dialog_leave_transaction_no).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				callback.onDismiss(requestCode, false);
				dismiss();
			}
		});
		
		view.findViewById(R.id.dialog_leave_transaction_yes).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				callback.onDismiss(requestCode, true);
				NotNowDialogFragment.this.dismiss();
			}
		});
	}
}
