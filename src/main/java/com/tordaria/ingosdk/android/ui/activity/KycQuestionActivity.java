package com.tordaria.ingosdk.android.ui.activity;

import android.os.Bundle;

import com.tordaria.ingosdk.android.R;

/**
 * Opened when a processed check needs the customer's identity checked (KYC): it asks whether the
 * customer will verify now, with photos of an ID and of themselves. Yes opens the ID camera, no
 * cancels (AbstractIngoActivity.onDismiss).
 */
public class KycQuestionActivity extends AbstractIngoActivity {

	@Override
	protected void initOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_kyc_question);
		if (savedInstanceState == null) {
			showManualVerificationRequiredDialog(R.string.dialog_manual_verification_sub_header);
		}
	}

	@Override
	protected void gatherViews() {
	}
}
