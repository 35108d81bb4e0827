/*
 * Shows terms and conditions fetched from the server in a WebView and lets the user accept or
 * decline them. Each resume fetches the terms and stores the response, and the accept handler
 * later reads the id and version from that stored response. Accepting asks for confirmation, sends
 * an accept request and, on success, reports RESULT_OK to IngoSdkManager under request code 1234
 * and finishes. Declining, pressing back and a failed fetch all report RESULT_CANCELED under the
 * same code and finish.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tordaria.ingosdk.android.IngoSdkManager;
import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.AcceptTermsAndConditionsRequest;
import com.tordaria.ingosdk.android.http.json.request.GetTermsAndConditionsRequest;
import com.tordaria.ingosdk.android.http.json.response.MobileTermsAndConditionsResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.ui.dialog.ShowAlertDialog;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.util.ColorUtils;
import com.tordaria.ingosdk.android.util.Logger;

public class TermsAndConditionsActivity extends AbstractIngoActivity {
	private static final Logger logger = new Logger(TermsAndConditionsActivity.class);
	
	WebView webView;
	LinearLayout buttonLayout;
	Button declineButton, acceptButton;
	View divider;
	/**
	 * Written by the onResume fetch and read by the accept confirmation, so it holds whichever
	 * terms were fetched most recently.
	 */
	private MobileTermsAndConditionsResponse getTermsAndConditionsResponse;
		
	@Override
	protected void applyBranding(){
		super.applyBranding();
		
		IngoBranding ingoBranding = IngoBranding.getInstance();

		// Branding colours arrive as strings and are converted before use; the button strip uses
		// the content colour, not the navigation colour.
		buttonLayout.setBackgroundColor(ColorUtils.convertStringColorToInt(ingoBranding.getContentBackgroundColor()));
		webView.setBackgroundColor(ColorUtils.convertStringColorToInt(ingoBranding.getWebViewBackgroundColor()));

		// The drawable is looked up by resource name; a name with no match gives identifier 0,
		// getDrawable then throws, and the catch logs it and leaves the background colour set
		// above.
		if (!TextUtils.isEmpty(ingoBranding.getNavigationBackgroundDrawableName())) {
			try {
				Drawable drawable = getResources().getDrawable((getResources().getIdentifier(ingoBranding.getNavigationBackgroundDrawableName(),
						"drawable", getApplicationContext().getPackageName())));

				if (drawable != null) {
					buttonLayout.setBackgroundDrawable(drawable);
				}
			} catch (Exception e) {
				logger.error("Couldn't set action bar background image", e);
			}
		}
	}
	
	@Override
	protected void gatherViews() {
		webView = (WebView) findViewById(R.id.activity_terms_and_conditions_web);
		buttonLayout = (LinearLayout) findViewById(R.id.activity_terms_and_conditions_buttons_layout);
		declineButton = (Button) findViewById(R.id.activity_terms_and_conditions_decline);
		acceptButton = (Button) findViewById(R.id.activity_terms_and_conditions_accept);
		divider = findViewById(R.id.activity_terms_and_conditions_divider);
	}

	@Override
	protected void initOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_terms_and_conditions_pivot);
		setActionBarTitle(getString(R.string.activity_sdk_landing_terms_and_conditions));

		// The extra defaults to true, so the accept and decline buttons stay visible unless the
		// caller explicitly passes false.
		boolean showTermsAndConditionsOptions = getIntent().getBooleanExtra("com.tordaria.ingosdk.android.extra.show.accept.decline.terms.options", true);
		if (!showTermsAndConditionsOptions){
			buttonLayout.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}
		
		// Accepting goes through a confirmation dialog first; only its positive button sends the
		// accept request.
		acceptButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				ShowAlertDialog.showAlertDialog(TermsAndConditionsActivity.this, TermsAndConditionsActivity.class, R.string.terms_and_conditions_title,
					R.string.terms_and_conditions_acceptance_text, R.string.terms_and_conditions_accept_button, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// did user REALLY want to accept?
							AcceptTermsAndConditionsRequest request = new AcceptTermsAndConditionsRequest();
							// Id and version come from the terms response stored by the last
							// successful fetch in onResume.
							request.termsAndConditionsId = getTermsAndConditionsResponse.termsAndConditionsId;
							request.version = getTermsAndConditionsResponse.version;

							executeApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(TermsAndConditionsActivity.this) {

								@Override
								protected void onSuccess(MobileStatusResponse response) {
									// Clears the session flag so the session no longer marks terms
									// as pending once the server has confirmed acceptance.
									InstanceManager.getUserSession().getMobileAuthResponse().showTermsAndConditions = false;
									// Request code 1234 is shared by every exit path of this
									// screen; RESULT_OK is reported only here.
									IngoSdkManager.getInstance().ingoActivityResult(TermsAndConditionsActivity.this, 1234, Activity.RESULT_OK);
									// tell parent that result was successful by requiring that it pass back a successful finish
									TermsAndConditionsActivity.this.finish();
									logger.debug("Finishing T&C!");
								}
							}, request);
						}
				},  R.string.cancel, new DialogInterface.OnClickListener(){

					// Cancelling the confirmation only closes the dialog; no request is sent and
					// the screen stays open.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
					
				});
			}
		});
		
		declineButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Analytics reporting is wrapped so that a reporting failure is logged and still
				// lets the decline result be reported and the activity finish.
				try{
					InstanceManager.getGoogleAnalyticsHelper().declinedTermsAndConditions(TermsAndConditionsActivity.this);
				}catch(Exception e){
					logger.error("Error reporting event");
				}
				
				IngoSdkManager.getInstance().ingoActivityResult(TermsAndConditionsActivity.this, 1234, Activity.RESULT_CANCELED);
				TermsAndConditionsActivity.this.finish();
				logger.debug("Finishing T&C!");
			}
		});

	}
	
	@Override
	public void onBackPressed(){
		// Back is treated like decline: the cancelled result is reported after the superclass
		// handling, and the analytics event is sent last.
		super.onBackPressed();
		IngoSdkManager.getInstance().ingoActivityResult(TermsAndConditionsActivity.this, 1234, Activity.RESULT_CANCELED);
		TermsAndConditionsActivity.this.finish();
		logger.debug("Finishing T&C!");
		try{
			InstanceManager.getGoogleAnalyticsHelper().declinedTermsAndConditions(this);
		}catch(Exception e){
			logger.error("Error reporting event");
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		// Fetching in onResume means the terms are requested again every time the screen returns
		// to the foreground, replacing the stored response.
		GetTermsAndConditionsRequest request = new GetTermsAndConditionsRequest();
		executeApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(this) {

			@Override
			public void onSuccess(MobileStatusResponse response) {
				getTermsAndConditionsResponse = (MobileTermsAndConditionsResponse) response;

				// The terms arrive as an HTML string and are rendered with a null base URL.
				webView.loadDataWithBaseURL(null, getTermsAndConditionsResponse.termsAndConditions, "text/html", "utf-8", null);
			}
			@Override
			protected void onFailure(MobileStatusResponse response) {
				// A failed fetch shows the server's error message; dismissing it reports
				// RESULT_CANCELED with code 1234 and finishes, so the user cannot stay on a screen
				// without terms.
				ShowAttentionDialog.showAttentionDialog(getActivity(), getActivity().getClass(), response.errorMessage, getActivity().getString(R.string.dialog_attention_dismiss_action), new DismissDialogOnClickListener.FollowUpActionListener() {
					@Override
					public void onClick(View v) {
						IngoSdkManager.getInstance().ingoActivityResult(TermsAndConditionsActivity.this, 1234, Activity.RESULT_CANCELED);
						TermsAndConditionsActivity.this.finish();
						logger.debug("Finishing T&C!");
					}
				}, null, null);		
			}
		}, request);
	}
}
