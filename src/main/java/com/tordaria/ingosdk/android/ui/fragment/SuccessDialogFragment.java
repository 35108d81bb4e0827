/*
 * Shows a non-cancelable success dialog after a transaction, with the approved amount, a message
 * chosen by transaction type, and thumbs-up and thumbs-down feedback buttons. While the view is
 * being built, it asks the server in the background for a survey URL; a non-empty answer sets
 * isThereASurvey, which later decides whether a thumbs-down offers that survey. Each thumb click
 * records the feedback with the server when transaction data is present. It then moves to a survey
 * or app-rating prompt, or straight to closeAndInvokeCallback, which reports true to the inherited
 * callback and dismisses. Branding settings can swap the header and close images and set the tint
 * of both thumbs.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.tordaria.ingosdk.android.IngoSdkManager;
import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.CustomApiCallAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.CustomerExperienceRequest;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.ReviewStatusResponse;
import com.tordaria.ingosdk.android.http.json.response.StringResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.persistent.AppPrefs;
import com.tordaria.ingosdk.android.ui.activity.AbstractIngoActivity;
import com.tordaria.ingosdk.android.ui.dialog.ShowAlertDialog;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;
import com.tordaria.ingosdk.android.util.ColorUtils;
import com.tordaria.ingosdk.android.util.Logger;
import com.tordaria.ingosdk.android.util.StringUtils;

public class SuccessDialogFragment extends BooleanDialogFragment {
	private final static Logger logger = new Logger(SuccessDialogFragment.class);
	
    /**
     * Chooses the message texts in onViewCreated. The values 100 and 200 each have their own
     * strings; any other value logs an error and blanks the amount line.
     */
    int transactionType;
    
    IngoTextView yourCheckAmount;
    IngoTextView pleaseWriteVoid;
    ImageView thumbsDown;
    ImageView thumbsUp;
	
	/**
	 * Supplies the transaction id and load amount. When it or its transactionData is null, no
	 * feedback is stored and the text views keep the layout's text.
	 */
	ReviewStatusResponse reviewStatusResponse;
	/**
	 * When true, the "write void" line is hidden.
	 */
	boolean hasBeenFranked;
	
	/**
	 * Set only by the survey lookup's success handler. It stays false until that reply arrives, so
	 * a thumbs-down clicked earlier closes the dialog directly.
	 */
	boolean isThereASurvey;
	
	/**
	 * The server reply whose value is the survey address that showSurvey opens.
	 */
	StringResponse surveyResponse;
	
	public static SuccessDialogFragment newInstance(int requestCode, ReviewStatusResponse response, boolean hasBeenFranked, int transactionType) {
		SuccessDialogFragment frag = new SuccessDialogFragment();
        frag.requestCode = requestCode;
        frag.setCancelable(false);
        frag.reviewStatusResponse = response;
        frag.hasBeenFranked = hasBeenFranked;
        frag.transactionType = transactionType;
        return frag;
    }
	
	/**
	 * Sends the lookup to the REST base URL plus "Partner/SurveyUrl" through the hosting activity,
	 * so getActivity() must be an attached AbstractIngoActivity. Only the success handler is
	 * overridden here.
	 */
	public void checkForSurvey() {
		String baseURL = InstanceManager.getBuildConfigs().getRestURL();

		BaseRequest request = new BaseRequest() {
			
			@Override
			public String getMethodName() {
				return null;
			}
			
			@Override
			public Class<? extends MobileStatusResponse> getResponseClass() {
				// The reply is parsed as a StringResponse, which is the type onSuccess casts it
				// to.
				return StringResponse.class;
			}
		};
		
		BaseApiCallAsyncTaskCallback callback = new BaseApiCallAsyncTaskCallback(getActivity()) {
			
			@Override
			protected void onSuccess(MobileStatusResponse response) {
				surveyResponse = (StringResponse)response;
				logger.debug(surveyResponse.toString());
				
				// A null or empty value means there is no survey, and the flag stays false.
				if(!TextUtils.isEmpty(surveyResponse.value)) {
					isThereASurvey = true;
				}
			}
		};
		
		
		CustomApiCallAsyncTask task = new CustomApiCallAsyncTask(callback, request, baseURL + "Partner/SurveyUrl", true, false);
		
		((AbstractIngoActivity) getActivity()).executeAsyncTask(callback, task);
	}
	
	/**
	 * Every user-driven close ends here: the close button, both thumbs-down branches and both
	 * rating-prompt buttons. Each one reports true, whatever feedback was given.
	 */
	public void closeAndInvokeCallback() {
		callback.onDismiss(requestCode, true);
		dismiss();
	}
	
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Held as final so the layout listener below can look up the thumbs in it.
		final View view = inflater.inflate(R.layout.dialog_success, container, false);
		
		// This will let us to set a custom header image for the success dialog
		String imageName = IngoBranding.getInstance().getSuccessDialogHeaderImage();
		// If no drawable has this name, getIdentifier returns 0.
		if (imageName != null && !imageName.isEmpty()) {
			int resourceId = getContext().getResources().getIdentifier(imageName, "drawable", getContext().getPackageName());
			((ImageView)view.findViewById(R.id.ingosdk_success_dialog_header_image)).setImageResource(resourceId);
		}
		
		ViewTreeObserver vto = view.getViewTreeObserver();
		// After a layout pass, shrinks both thumbs to 80% of the thumbs-down's measured size, so a
		// 100x60 px thumb becomes 80x48. It then makes both visible. Both thumbs use the
		// thumbs-down measurements, so the pair ends up the same size.
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				thumbsDown = (ImageView) view.findViewById(R.id.dialog_success_thumbs_down);
				thumbsUp = (ImageView) view.findViewById(R.id.dialog_success_thumbs_up);
				
				int original = thumbsDown.getMeasuredHeight();
				int originalW = thumbsDown.getMeasuredWidth();
				
				thumbsDown.getLayoutParams().height = (int) (original * 0.8);
				thumbsDown.getLayoutParams().width = (int) (originalW * 0.8);
				
				thumbsUp.getLayoutParams().height = (int) (original * 0.8);
				thumbsUp.getLayoutParams().width = (int) (originalW * 0.8);

				thumbsDown.invalidate();
				
				thumbsDown.requestLayout();
				thumbsUp.requestLayout();
				
				thumbsDown.setVisibility(View.VISIBLE);
				thumbsUp.setVisibility(View.VISIBLE);
				
				// Removing the listener keeps the shrink from repeating, since requestLayout leads
				// to further layout passes that would shrink the thumbs again.
				getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});

		ImageView closeButton = (ImageView) view.findViewById(R.id.ingosdk_success_dialog_close);

		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				closeAndInvokeCallback();
			}
		});

		String customCloseImage = IngoBranding.getInstance().getSuccessDialogCloseImage();
		if(customCloseImage != null && !customCloseImage.isEmpty()) {

			Resources res = getResources();
			int imageResource = res.getIdentifier(customCloseImage, "drawable", getContext().getPackageName());

			closeButton.setImageResource(imageResource);
		}
		
		// Started at view creation so the answer has time to arrive before the user picks a thumb.
		checkForSurvey();
		
		return view;
	}
	
	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		yourCheckAmount = (IngoTextView) view.findViewById(R.id.dialog_success_your_check_approved);
		pleaseWriteVoid = (IngoTextView) view.findViewById(R.id.dialog_success_please_write_void);
		thumbsDown = (ImageView) view.findViewById(R.id.dialog_success_thumbs_down);
		thumbsUp = (ImageView) view.findViewById(R.id.dialog_success_thumbs_up);
		
		
		thumbsDown.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InstanceManager.getGoogleAnalyticsHelper().negativeExperience(getActivity());
				if(SuccessDialogFragment.this.reviewStatusResponse != null && SuccessDialogFragment.this.reviewStatusResponse.transactionData != null){
					// A thumbs-down is stored as transaction type 2 with experience 2; a thumbs-up
					// uses experience 1.
					storeCustomerExperience(SuccessDialogFragment.this.reviewStatusResponse.transactionData.transactionId, 2, 2);
				}
				
				// With a survey, an alert offers to open it, which also closes the dialog, or to
				// just close. Without a survey the dialog closes at once.
				if(isThereASurvey){
					ShowAlertDialog.showAlertDialog(
							getActivity(), 
							getActivity().getClass(), 
							R.string.frown_selected_alert_title,
							R.string.frown_selected_alert_message,
							R.string.frown_selected_alert_positive_button,
							new DialogInterface.OnClickListener() {
							           
								   @Override
								   public void onClick(DialogInterface dialog, int which) {
								       showSurvey();
								   }
							    }, 
							    R.string.frown_selected_alert_negative_button, 
							    new DialogInterface.OnClickListener() {
							    
							    	public void onClick(DialogInterface dialog, int which) {
							    		closeAndInvokeCallback();
							    	}
							    });
						
				}
				else{
					closeAndInvokeCallback();
				}
			}
		});
		
		thumbsUp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InstanceManager.getGoogleAnalyticsHelper().positiveExperience(getActivity());
				
				if(SuccessDialogFragment.this.reviewStatusResponse != null && SuccessDialogFragment.this.reviewStatusResponse.transactionData != null){
					storeCustomerExperience(SuccessDialogFragment.this.reviewStatusResponse.transactionData.transactionId, 2, 1);
				}
				selectivelyShowRating();
			}
		});

		// mutate() gives this drawable its own state, so the tint does not spread to other users
		// of the same resource. SRC_IN keeps the image's shape and replaces its colour with the
		// branding colour.
		thumbsUp.getDrawable().mutate().setColorFilter(ColorUtils.convertStringColorToInt(IngoBranding.getInstance().getAlertButtonColor()), PorterDuff.Mode.SRC_IN);
        thumbsDown.getDrawable().mutate().setColorFilter(ColorUtils.convertStringColorToInt(IngoBranding.getInstance().getAlertButtonColor()), PorterDuff.Mode.SRC_IN);

		if (hasBeenFranked) {
			pleaseWriteVoid.setVisibility(View.GONE);
		}
		// Without transaction data, both text views keep the layout's own text.
		if(reviewStatusResponse != null && reviewStatusResponse.transactionData != null){

			Context context = getActivity();

			String fundingDestinationName = InstanceManager.getBuildConfigs().getOverrideString("FUNDING_DESTINATION_NAME");
			if (TextUtils.isEmpty(fundingDestinationName)) {
				fundingDestinationName = getString(R.string.default_funding_destination_name);
			}
			
			// Type 100 fills the amount and destination name into the approved string and uses the
			// plain void line. Type 200 uses the in-days strings for both lines.
			if(transactionType == 100) {
				yourCheckAmount.setText(String.format(getString(R.string.dialog_success_your_check_approved), 
						StringUtils.getDollarAmountDisplayStringFromPennyAmount(context, reviewStatusResponse.transactionData.loadAmount), fundingDestinationName));

				pleaseWriteVoid.setText(getString(R.string.dialog_success_please_write_void));
			} else if(transactionType == 200) {
				yourCheckAmount.setText(String.format(getString(R.string.dialog_success_your_check_approved_in_days), 
						StringUtils.getDollarAmountDisplayStringFromPennyAmount(context, reviewStatusResponse.transactionData.loadAmount), fundingDestinationName));

				pleaseWriteVoid.setText(String.format(getString(R.string.dialog_success_in_days_hold_on), fundingDestinationName));

			} else {
				// For an unknown type the amount line is emptied, and the second line falls back
				// to the in-days hold message.
				logger.error("Transaction Type Unknown");
				yourCheckAmount.setText("");
				pleaseWriteVoid.setText(String.format(getString(R.string.dialog_success_in_days_hold_on), fundingDestinationName));

			}
		}
	}
	
	/**
	 * Prompts for a rating only when the app has not been rated and IS_SDK is false; otherwise the
	 * dialog closes directly. The positive button opens the store page, saves the rated flag so
	 * the prompt does not return, and closes. The negative button closes without saving the flag,
	 * so the prompt can appear again on a later success.
	 */
	public void selectivelyShowRating(){

		if(!AppPrefs.getInstance().hasRatedApp() && !IngoSdkManager.IS_SDK){
			ShowAlertDialog.showAlertDialog(
					getActivity(), 
					getActivity().getClass(), 
							R.string.smile_selected_alert_title,
							R.string.smile_selected_alert_message,
							R.string.smile_selected_alert_positive_button,
							new DialogInterface.OnClickListener() {
							           
								   @Override
								   public void onClick(DialogInterface dialog, int which) {
								       showRatingScreen();
								       AppPrefs.getInstance().setHasRatedApp(true);
								       closeAndInvokeCallback();
								   }
							    }, 
							    R.string.smile_selected_alert_negative_button, 
							    new DialogInterface.OnClickListener() {
							    
							    	public void onClick(DialogInterface dialog, int which) {
							    		closeAndInvokeCallback();
									}
							    });
		}
		else{
			closeAndInvokeCallback();
		}
	}
	public void showRatingScreen(){
		// Builds a market: URI for this app's package. If no installed app can handle it, a toast
		// is shown instead of the exception propagating.
		Uri appUrl = Uri.parse("market://details?id=" + getActivity().getApplication().getPackageName());
		Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, appUrl);
		
		try{
			getActivity().startActivity(rateAppIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getActivity(), "Google Market Application Not Installed", Toast.LENGTH_LONG).show();
		}
	}
	
	public void showSurvey(){
		// Reached only from the survey alert, which is shown only after isThereASurvey has been
		// set, so surveyResponse holds a non-empty value here.
		Uri surveyUrl = Uri.parse(surveyResponse.value);
		
		Intent intent = new Intent(Intent.ACTION_VIEW, surveyUrl);
		startActivity(intent);
		
		closeAndInvokeCallback();
	}
	
	/**
	 * Sends the feedback to the REST base URL plus "/CustomerExperience" through the hosting
	 * AbstractIngoActivity, without a progress message. The caller does not wait for the result.
	 */
	public void storeCustomerExperience(String transactionId, int transactionType, int experienceType){
		String baseURL = InstanceManager.getBuildConfigs().getRestURL();
		
        BaseRequest request = new CustomerExperienceRequest(transactionId, transactionType, experienceType);
	           
	    request.showProgressMessage = false;
		BaseApiCallAsyncTaskCallback callback = new BaseApiCallAsyncTaskCallback(getActivity()) {
			
			// Both the success and failure handlers are overridden with empty bodies, so this
			// fragment does nothing with the outcome.
			@Override
			protected void onSuccess(MobileStatusResponse response) {
				
			}

			@Override
			protected void onFailure(MobileStatusResponse response) {
				
			}
		};
		
		CustomApiCallAsyncTask task = new CustomApiCallAsyncTask(callback, request, baseURL +"/CustomerExperience", false, false, true);
		
		((AbstractIngoActivity) getActivity()).executeAsyncTask(callback, task);
	}
}
