/*
 * Runs the SDK landing screen: it labels and wires the menu buttons from build-config override
 * strings, applies branding colors and images, and shows a history badge when the session reports
 * franking-pending transactions. The deposit button starts a chain of async calls: refresh the
 * customer from the web API, check business CIP and KYC status, check cards, load campaign
 * rewards, create a transaction, then start DepositFundsActivity. Each callback writes into the
 * UserSession held by InstanceManager, or into TransactionManager, and the next step reads that
 * state. A back press or a child result of 1337 signs out, and the sign-out callback clears the
 * session and closes the screen whether the call succeeds or fails.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.CustomApiCallAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.LocationRequiredApiCallAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.asynctask.callback.LocationRequiredApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.model.TransactionData;
import com.tordaria.ingosdk.android.http.json.request.CampaignRewardsRequest;
import com.tordaria.ingosdk.android.http.json.request.CreateTransactionRequest;
import com.tordaria.ingosdk.android.http.json.request.GetCustomerProfileRequest;
import com.tordaria.ingosdk.android.http.json.request.GetCustomerProfileWebApiRequest;
import com.tordaria.ingosdk.android.http.json.request.GetTransactionHistoryRequest;
import com.tordaria.ingosdk.android.http.json.request.SignOutRequest;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.CampaignRewardsResponse;
import com.tordaria.ingosdk.android.http.json.response.CustomerWebApiResponse;
import com.tordaria.ingosdk.android.http.json.response.MobileCardResponse;
import com.tordaria.ingosdk.android.http.json.response.MobileCustomerResponse;
import com.tordaria.ingosdk.android.http.json.response.TransactionResponse;
import com.tordaria.ingosdk.android.http.json.response.TransactionSearchResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.IngoBuildConfigs;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.TransactionManager;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.persistent.AppPrefs;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.util.ColorUtils;

import java.net.URLEncoder;

public class SdkLandingActivity extends AbstractIngoActivity {

	/**
	 * View references stay null until gatherViews assigns them, and applyBranding, initButtons and
	 * onResume all dereference them, so gatherViews must have run first.
	 */
	TextView legalInfo;
	TextView footer;
	TextView depositFunds;
	TextView viewHistory;
	TextView cardInformation;
	TextView about;
	TextView customerService;
	LinearLayout primaryButtonLayout;
	LinearLayout subButtonLayout;
	/**
	 * Looked up with the same id as viewHistory, so both fields refer to one view.
	 */
	TextView transactionHistoryButton;
	RelativeLayout transactionHistoryContainer;
	ImageView transactionHistoryBadge;
	ImageView logo;
	ImageView background;

	/**
	 * Hidden by applyBranding when card view or card selection is disabled in the build configs.
	 */
	LinearLayout cardContainer;
	
	/**
	 * Checks the customer's verification state and launches the
	 * DepositFundsActivity upon success.
	 *
	 */
	public static class DepositFundsClickListener implements View.OnClickListener {
	
		/**
		 * When true, the holder activity is finished right after DepositFundsActivity is started.
		 */
		private boolean finish;
		private AbstractIngoActivity holder;
		
		/**
		 * Passed to DepositFundsActivity as the rewards extra.
		 */
		private String[] rewardIds;
		
		/**
		 * The handler is both the context for the API calls and dialogs and the activity that
		 * starts the deposit screen for a result.
		 */
		public DepositFundsClickListener(AbstractIngoActivity handler) {
			holder = handler;
		}
		
		@Override
		public void onClick(View view) {
			// No request is made and no dialog is shown when the holder reports an invalid
			// session.
			if (!holder.isSessionValid()) {
				return;
			}
			
			// refresh the customer from the web API before starting a deposit
				String dstUrl = InstanceManager.getBuildConfigs().getWebApiURL();
				// Encoded with the one-argument URLEncoder.encode, which uses the platform default
				// charset and form encoding, so an id such as "a b/c" becomes "a+b%2Fc" and cannot
				// break the path.
				String customerId = URLEncoder.encode(InstanceManager.getUserSession().getCustomer().customerId);
				
				BaseRequest customerWebApiRequest = new GetCustomerProfileWebApiRequest();
				
				BaseApiCallAsyncTaskCallback customerWebApiCall = 
						new BaseApiCallAsyncTaskCallback(this.holder) {
					
					@Override
					protected void onSuccess(MobileStatusResponse mobileStatusResponse) {
						// Parse the JSON response
						CustomerWebApiResponse customerResponse = (CustomerWebApiResponse)mobileStatusResponse;

						// If the response or its customer is null, the session keeps its earlier
						// franking and KYC values, and the checks below run on those.
						if (customerResponse != null && customerResponse.customer != null) {
							
							InstanceManager.getUserSession().getMobileAuthResponse().hasTransactionsInFrankingPendingState 
								= customerResponse.customer.hasTransactionsThatRequireFranking;
							
							InstanceManager.getUserSession().getCustomer().kycStatus = customerResponse.customer.kycStatus;
						}
						
						// Business CIP status is checked before KYC, so status 2 or 3 stops the
						// deposit even when KYC would pass.
						int businessCipStatus = 
							InstanceManager.getUserSession().getCustomer().businessCipStatus;						
						if (businessCipStatus == 2) {
			    			// business verification needs documents
							ShowAttentionDialog.showAttentionDialog(
									holder, 
									holder.getClass(), 
									holder.getString(R.string.dialog_business_verification),
									holder.getString(R.string.dialog_attention_dismiss_action),
									null, null, null);	
							return;	
			    		} else if (businessCipStatus == 3) {
			    			// business verification rejected
			    			holder.showKycCannotBeVerifiedDialog();
			    			return;
			    		}
						
						int kycStatus = InstanceManager.getUserSession().getCustomer().kycStatus;

			    		// The KYC gates run in order 400, 500, 300, then franking pending, and the
			    		// first match returns; any other status with no pending franking goes on
			    		// to the card check.
			    		if (kycStatus == 400) {
			    			holder.showManualVerificationRequiredDialog(R.string.dialog_manual_verification_sub_header);
			    			return;
			    		} else if (kycStatus == 500) {
					    		// call mobile customer to see if kyc has gone to rejected
			    				BaseApiCallAsyncTaskCallback mobCustCall = new BaseApiCallAsyncTaskCallback(holder) {
									@Override
									protected void onSuccess(
											MobileStatusResponse mobileStatusResponse) {
										MobileCustomerResponse mobileCustomerResponse = 
												(MobileCustomerResponse) mobileStatusResponse;
					
										// Replaces the whole session customer, so the status read
										// next comes from this response and not from the web API
										// refresh.
										InstanceManager.getUserSession().setCustomer(mobileCustomerResponse.customer);
										
										int kycStatusUpdated = 
												InstanceManager.getInstance().getUserSession().getCustomer().kycStatus;
										
										if(kycStatusUpdated == 500) {
											DepositFundsClickListener.this.holder.showKycDocumentsInReviewDialog();
										} else if(kycStatusUpdated == 300) {
											holder.showKycCannotBeVerifiedDialog();
										} else if(kycStatusUpdated == 400) {
											holder.showManualVerificationRequiredDialog(R.string.dialog_manual_verification_sub_header);
										} else {
											// When the refreshed status clears every gate, this
											// path creates the transaction directly, without the
											// card check or the campaign rewards fetch below.
											createTransactionAndLaunchDepositFundsScreen(false);
										}
									}
								};
								GetCustomerProfileRequest customerRequest = 
										new GetCustomerProfileRequest();
				
								DepositFundsClickListener.this.holder.executeApiCallAsyncTask(mobCustCall, customerRequest);
				    			return;
			    		} else if(kycStatus == 300) {
			    			holder.showKycCannotBeVerifiedDialog();
			    			return;
			    		} else if(InstanceManager.getUserSession().getMobileAuthResponse().hasTransactionsInFrankingPendingState) {
			    			//don't allow deposit until a user has re-scanned all frankable funds.
			    			holder.showFrankingPendingDialog();
			    			return;
						}
						
						MobileCardResponse cards = InstanceManager.getInstance().getUserSession().getMobileCardResponse();
						// Only a non-null, empty card list blocks the deposit; a null card
						// response or null list lets the flow continue.
						if(cards != null && cards.cards != null && cards.cards.size() < 1) {
							holder.showNoCardsDialog();
							return;
						}

		        			String url = InstanceManager.getBuildConfigs().getRestURL();
		        			// Encoded as in onClick. With customer id "42", the request URL is the
		        			// REST URL followed by
		        			// Customers/42/CampaignRewards?campaignRewardState=0. Plain
		        			// concatenation means the configured base URL must end with a
		        			// separator.
		        			final String customerId = URLEncoder.encode(InstanceManager.getUserSession().getCustomer().customerId);
		        			
		        			BaseRequest request = new CampaignRewardsRequest();
		        			
		        			BaseApiCallAsyncTaskCallback callback = new BaseApiCallAsyncTaskCallback(holder) {
		        				
		        				@Override
		        				protected void onSuccess(MobileStatusResponse mobileStatusResponse) {
		        					CampaignRewardsResponse response = (CampaignRewardsResponse)mobileStatusResponse;
		        					
		        					// The rewards response is stored on the session before the
		        					// transaction is created.
		        					InstanceManager.getUserSession().setRewardsResponse(response);
		        					
		        					DepositFundsClickListener.this.createTransactionAndLaunchDepositFundsScreen(false);
		        				}
		        			};
		        					
		        			// The last constructor argument is false here, as for the web API task
		        			// below.
		        			CustomApiCallAsyncTask apiTask = 
		        					new CustomApiCallAsyncTask(callback, 
		        							request, 
		        							url+"Customers/"+customerId+"/CampaignRewards"+"?campaignRewardState=0", 
		        							false);
		        			
		        			request.showProgressMessage = true;
		        			// The transaction is created only from this callback's onSuccess, so a
		        			// failed rewards request never reaches the deposit screen.
		        			holder.executeAsyncTask(callback, apiTask);
					}
				};
				
				
				// The URL is the web API URL followed by Customers/<encoded id>/, with a trailing
				// slash.
				CustomApiCallAsyncTask customerWebApiTask 
						= new CustomApiCallAsyncTask
						(customerWebApiCall, customerWebApiRequest, dstUrl+"Customers/"+customerId+"/", false);

				// This request shows a progress message while the customer is refreshed.
				customerWebApiRequest.showProgressMessage = true;
				holder.executeAsyncTask(customerWebApiCall, customerWebApiTask);
				
		}
		
		/**
		 * Creates a transaction before launching the DepositFundsActivity. A 
		 * transaction result is returned to the transaction manager, which will 
		 * be used later.
		 * @param useOverrideOnRetake passed to the deposit screen as the zip extracted flag
		 */
		private void createTransactionAndLaunchDepositFundsScreen(final boolean useOverrideOnRetake) {
			// Delegates with a null params folder, so the deposit screen receives no folder extra
			// value.
			this.createTransactionAndLaunchDepositFundsScreen(useOverrideOnRetake, null);
		}
		
		/**
		 * Creates a transaction before launching the DepositFundsActivity. A 
		 * transaction result is returned to the transaction manager, which will 
		 * be used later.
		 * @param useOverrideOnRetake passed to the deposit screen as the zip extracted flag
		 * @param paramsFolder passed to the deposit screen as the params folder
		 */
		private void createTransactionAndLaunchDepositFundsScreen(final boolean useOverrideOnRetake
				, final String paramsFolder) {
			// Execute the request asynchronously
			LocationRequiredApiCallAsyncTaskCallback callback = new LocationRequiredApiCallAsyncTaskCallback(holder) {
				@Override
				public void onSuccess(MobileStatusResponse mobileStatusResponse) {
					// Parse the JSON response
					TransactionResponse response = (TransactionResponse)mobileStatusResponse;
					
					// reset the transaction manager
					TransactionManager.reset();
					
					// Initialize the transaction manager with necessary data for the usecase
					TransactionManager.getInstance().setTransactionId(response.transactionId);
					// The attempt id is added only after reset, so it goes into the freshly reset
					// manager together with the new transaction id.
					TransactionManager.getInstance().getAttemptIds().add(response.transactionAttemptId);
					
					Intent intent = new Intent(holder, DepositFundsActivity.class);
					intent.putExtra("com.tordaria.ingosdk.android.extra.zipExtracted", useOverrideOnRetake);
					intent.putExtra("com.tordaria.ingosdk.android.extra.paramsFolder", paramsFolder);
					intent.putExtra("com.tordaria.ingosdk.android.extra.rewards", rewardIds);
					// Uses request code 32 like the other screens launched here; onActivityResult
					// looks only at the result code, so a session-expired result from this screen
					// also triggers sign-out.
					holder.startActivityForResult(intent, 32);						
					// close the holder activity if requested
					if(finish) holder.finish();
				}
				
				@Override
				protected void onLocationErrorRetry() {
					//just recursively call back into this
					DepositFundsClickListener.this.onClick(null);
				}
			};
			
			// Let's execute the request ...
			new LocationRequiredApiCallAsyncTask(callback, new CreateTransactionRequest()).execute();
		}
	}

	/**
	 * This function will display the about activity if it hasn't been shown
	 * before and the about popup isn't suppressed by the build configs.
	 */
	private void selectivelyShowAboutActivity() {
		// The About screen appears at most once. The flag is set right after startActivity, and a
		// suppressed popup skips the screen without setting the flag.
		if(!AppPrefs.getInstance().hasShownAbout() && !InstanceManager.getBuildConfigs().isAboutPopupSuppressed()) {
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			AppPrefs.getInstance().setHasShownAbout(true);
		}
	}


	@Override
	protected void applyBranding() {
		// Base branding is applied first, then the landing-specific colors, logo, background,
		// badge and card container.
		super.applyBranding();

        IngoBranding instance = IngoBranding.getInstance();

		// apply button colors from theme
		primaryButtonLayout.setBackgroundColor(ColorUtils.convertStringColorToInt(instance.getPrimaryLandingButtonColor()));
		// The branding alpha is cast to float for View.setAlpha. It fades the whole layout,
		// children included, not just its background color.
		primaryButtonLayout.setAlpha((float) instance.getPrimaryLandingButtonAlpha());
		
		subButtonLayout.setBackgroundColor(ColorUtils.convertStringColorToInt(instance.getSubLandingButtonColor()));
		subButtonLayout.setAlpha((float) instance.getSubLandingButtonAlpha());

		// give us a logo
		try{
			// The logo is looked up by resource name. An unknown name makes getIdentifier return
			// 0, getDrawable(0) throws NotFoundException, and the layout's default image is kept
			// after logging.
			Drawable d = this.getResources().getDrawable(
				this.getResources().getIdentifier(
					instance.getPartnerLogo(), 
					"drawable",
					this.getApplicationContext().getPackageName()));
			this.logo.setImageDrawable(d);
		}catch(Resources.NotFoundException e){
			logger.error("Could not find partner logo", e);
		}
		
		// If we have a partner background image we should use it
		if(!TextUtils.isEmpty(instance.getLandingImage())){
			try{
				Drawable d = this.getResources().getDrawable(
					this.getResources().getIdentifier(
						instance.getLandingImage(), 
						"drawable",
						this.getApplicationContext().getPackageName()));
				background.setImageDrawable(d);
			}catch(Resources.NotFoundException e){
				logger.error("Could not find partner background image", e);
			}
		}
		
		if(!TextUtils.isEmpty(instance.getFailureIndicatorImageSmall())){
			// Not wrapped in a try block. The name is resolved against getPackageName of this
			// activity rather than of the application context.
			transactionHistoryBadge.setImageResource(
					this.getResources().getIdentifier(instance.getFailureIndicatorImageSmall(), "drawable", this.getPackageName()));
		}
		
		IngoBuildConfigs buildConfigs = InstanceManager.getBuildConfigs();
		
		// The container is hidden when either flag is off; null build configs leave it visible.
		if(buildConfigs != null 
				&& (!buildConfigs.isCardViewEnabled() || !buildConfigs.isCardSelectionEnabled())){
			cardContainer.setVisibility(View.GONE);
		}
	}

	@Override
	protected void gatherViews() {
		legalInfo = (TextView) findViewById(R.id.activity_sdk_landing_view_legal_info);
		footer = (TextView) findViewById(R.id.footer_service_of);
		depositFunds = (TextView) findViewById(R.id.activity_sdk_landing_deposit_funds);
		viewHistory = (TextView) findViewById(R.id.activity_sdk_landing_view_history);
		cardInformation = (TextView) findViewById(R.id.activity_sdk_landing_view_card_info);
		about = (TextView) findViewById(R.id.activity_sdk_landing_about);
		customerService = (TextView) findViewById(R.id.activity_sdk_landing_customer_service);
		primaryButtonLayout = (LinearLayout) findViewById(R.id.activity_sdk_landing_button_primary_layout);
		subButtonLayout = (LinearLayout) findViewById(R.id.activity_sdk_landing_button_sub_layout);
		logo = (ImageView) findViewById(R.id.activity_sdk_landing_logo);
		background = (ImageView) findViewById(R.id.activity_sdk_landing_background_image);
		transactionHistoryContainer = (RelativeLayout) findViewById(R.id.activity_sdk_landing_view_history_container);
		transactionHistoryBadge = (ImageView) findViewById(R.id.activity_sdk_landing_view_history_badge);
		cardContainer = (LinearLayout) findViewById(R.id.activity_sdk_landing_view_card_info_container);
		transactionHistoryButton = (TextView) findViewById(R.id.activity_sdk_landing_view_history);
	}
	
	/**
	 * Each label follows one pattern: a non-empty override string replaces the layout text, and
	 * otherwise the layout default stays. Each button opens its screen for result with request
	 * code 32.
	 */
	public void initButtons() {
		// Set the text button titles if they're not null or empty
		String buttonLegal = InstanceManager.getBuildConfigs().getOverrideString("BUTTON_LEGAL");
		if (!(buttonLegal == null || TextUtils.isEmpty(buttonLegal))) {
			legalInfo.setText(buttonLegal);
		}
		// legal info button
		legalInfo.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				Intent intent = new Intent(SdkLandingActivity.this, LegalInfoListActivity.class);
				SdkLandingActivity.this.startActivityForResult(intent, 32);
			}
		});
		
		String buttonAbout = InstanceManager.getBuildConfigs().getOverrideString("BUTTON_ABOUT");
		if (!(buttonAbout == null || TextUtils.isEmpty(buttonAbout))) {
			about.setText(buttonAbout);
		}
		// about button
		about.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				Intent intent = new Intent(SdkLandingActivity.this, AboutActivity.class);
				SdkLandingActivity.this.startActivityForResult(intent, 32);
			}
		});
		
		String cashACheckString = InstanceManager.getBuildConfigs().getOverrideString("BUTTON_CASH_A_CHECK");
		// The deposit label falls back to the check deposit title. If both are empty, the layout
		// text is kept.
		if (cashACheckString == null || TextUtils.isEmpty(cashACheckString)) {
	        // Cash a Check button
	        cashACheckString = InstanceManager.getBuildConfigs().getCheckDepositButtonTitle();
		}

		if (!TextUtils.isEmpty(cashACheckString)) {
			depositFunds.setText(cashACheckString);
		}
		
		
	    // One listener instance, holding this activity, runs the full deposit gating chain on each
	    // tap.
	    depositFunds.setOnClickListener(new DepositFundsClickListener(this));

		String buttonTxHistory = InstanceManager.getBuildConfigs().getOverrideString("BUTTON_HISTORY");
		if (!(buttonTxHistory == null || TextUtils.isEmpty(buttonTxHistory))) {
	        transactionHistoryButton.setText(buttonTxHistory);
		}
		
		// The click handler is set on the history container, so taps on the badge area open
		// history too.
		transactionHistoryContainer.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				Intent intent = new Intent(SdkLandingActivity.this, HistoryActivity.class);
				SdkLandingActivity.this.startActivityForResult(intent, 32);
			}
		});
		
		String buttonCustomerService = InstanceManager.getBuildConfigs().getOverrideString("BUTTON_CUSTOMER_SERVICE");
		if (!(buttonCustomerService == null || TextUtils.isEmpty(buttonCustomerService))) {
	        customerService.setText(buttonCustomerService);
		}
		customerService.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				Intent intent = new Intent(SdkLandingActivity.this, CustomerServiceActivity.class);
				SdkLandingActivity.this.startActivityForResult(intent, 32);
			}
		});
		
		String buttonAccounts = InstanceManager.getBuildConfigs().getOverrideString("BUTTON_ACCOUNTS");
		if (!(buttonAccounts == null || TextUtils.isEmpty(buttonAccounts))) {
			cardInformation.setText(buttonAccounts);
		}
		cardInformation.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				Intent intent = new Intent(SdkLandingActivity.this, CardsActivity.class);
				SdkLandingActivity.this.startActivityForResult(intent, 32);
			}
		});
		
	}

	@Override
	protected void initOnCreate(Bundle savedInstanceState) {
		// A null override falls back to the welcome title, then to the string resource if that is
		// empty. An empty, non-null override skips the welcome title: for example "" goes straight
		// to R.string.activity_sdk_landing_title.
		String title = InstanceManager.getBuildConfigs().getOverrideString("SCREEN_TITLE_LANDING");
		if (title == null) {
			// Falling back to the default
			title = InstanceManager.getBuildConfigs().getWelcomeScreenTitle();
		}
		if (TextUtils.isEmpty(title)) {
			title = getString(R.string.activity_sdk_landing_title);
		}
		setActionBarTitle(title);
		
		// The title is set before the content view. initButtons is called after it.
		this.setContentView(R.layout.activity_sdk_landing);
        
		initButtons();

        
		// Runs last, so the About screen opens on top of an already wired landing screen.
		selectivelyShowAboutActivity();
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// session expired
		if (resultCode == 1337) {
			UserSession userSession = InstanceManager.getUserSession();
			if(userSession != null && userSession.getLastSessionId() != null){
				// The last session id is put back as the current session id before signOut sends
				// its request.
				userSession.setSessionID(userSession.getLastSessionId());
			}

			// If a child activity returned due to an expired session clear the user session and close
			// this activity.
			signOut();
		}
	}
	
	/**
	 * A back button press will trigger logging out
	 */
	@Override
	public void onBackPressed() {
		// The default back handling finishes the activity, and the sign-out request is still sent
		// afterwards; its callback calls finish again.
		super.onBackPressed();
		
		// Ensure that the session gets cleared
		signOut();
	}

	@Override
	public void onDismiss(int id, boolean completed){
		// Dialog 1118, when completed, opens the camera with picture type 2 under request code
		// 11213. Dialog 1112, when completed, searches transaction history.
		if(id == 1118) {
			if(completed) {
				Intent intent = new Intent(this, CameraActivity.class);
				intent.putExtra("com.tordaria.ingosdk.android.extraactivity_camera_picture_type", 2);
				startActivityForResult(intent, 11213);
			}
		}else if(id == 1112){
			if(completed) {
				GetTransactionHistoryRequest request = new GetTransactionHistoryRequest();
				// Only the first 50 results are searched. If none has status 1014 or 1016, the
				// callback does nothing.
				request.pageSize = 50;
				
				BaseApiCallAsyncTaskCallback callback = new BaseApiCallAsyncTaskCallback(this){
					
					@Override
					public void onSuccess(MobileStatusResponse mobileStatusResponse) {
						TransactionSearchResponse transactionResponse = (TransactionSearchResponse)mobileStatusResponse;
						
						// open the first transaction with processing status 1014 or 1016
						for (TransactionData data : transactionResponse.searchResults) {
							
							if (data.processingStatus == 1014 ||
									data.processingStatus == 1016) {
								Intent intent = new Intent(SdkLandingActivity.this, HistoryTransactionDetailActivity.class);
								intent.putExtra("com.tordaria.ingosdk.android.extra.transaction.data", data);
								// Uses startIngoActivity rather than startActivityForResult,
								// unlike the other launches here.
								SdkLandingActivity.this.startIngoActivity(intent);
								break;
							}
						}
					}
				};
				
				this.executeApiCallAsyncTask(callback, request);
			}
		}
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, so the badge reflects the session after the user returns from any
		// child screen. A null session or auth response hides it.
		super.onResume();
		// Display the badge if any transactions are present in the franking pending state
		if (InstanceManager.getUserSession() != null
				&& InstanceManager.getUserSession().getMobileAuthResponse() != null
				&& InstanceManager.getUserSession().getMobileAuthResponse().hasTransactionsInFrankingPendingState) {
			this.transactionHistoryBadge.setVisibility(View.VISIBLE);
		}else{
			this.transactionHistoryBadge.setVisibility(View.GONE);
		}
	}

	/**
	 * This function calls signout
	 */
	public void signOut() {
		// Sign-out runs without a progress message.
		BaseRequest request = new SignOutRequest();
		request.showProgressMessage = false;
		
		BaseApiCallAsyncTaskCallback callback = new BaseApiCallAsyncTaskCallback(this){
			
			@Override
			protected void onSuccess(MobileStatusResponse mobileStatusResponse) {
				// if signout worked
				UserSession userSession = 
						(UserSession)InstanceManager.getInstance().retrieveInstance(UserSession.class);
				if (userSession != null) {
					// Clear data members in user session
					userSession.reset();
					// The last session id is cleared after reset, so a later 1337 result has no id
					// to restore.
					userSession.clearLastSessionId();
				}
				
				// Finish this activity after signout is executed successfully
				SdkLandingActivity.this.finish();
				

			}

			@Override
			protected void onFailure(MobileStatusResponse mobileStatusResponse) {
				// if signout went wrong, still clear the local session and close, as on success
				onSuccess(mobileStatusResponse);
			}
		};
		
		this.executeApiCallAsyncTask(callback, request);
	}

}
