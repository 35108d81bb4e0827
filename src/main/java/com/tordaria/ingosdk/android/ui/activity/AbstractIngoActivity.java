/*
 * Base activity for the SDK's screens. onCreate finishes with result code 1337 when build configs
 * or the user session are missing; otherwise it resolves the funding destination name and hands
 * off to initOnCreate. Overriding setContentView makes every subclass gather its views and then
 * apply branding. API calls go through executeAsyncTask, which records the task and callback so
 * onPause can cancel the running task and dismiss its progress dialog. Dialog helpers tag their
 * fragments "dialog". onDismiss reacts to the manual-verification dialog (id 1118) by requesting
 * the camera permission.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.asynctask.callback.AsyncTaskCallback;
import com.tordaria.ingosdk.android.http.asynctask.ApiCallAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.CustomApiCallAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.CampaignRewardsIdsRequest;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.listener.ConfigurablePermissionListener;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.listener.SessionInvalidDismissOnClickListener;
import com.tordaria.ingosdk.android.manager.GoogleAnalyticsHelper;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.IngoBuildConfigs;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.service.LocationService;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.ui.fragment.BooleanDialogFragment;
import com.tordaria.ingosdk.android.ui.fragment.CheckFrankingPendingDialog;
import com.tordaria.ingosdk.android.ui.fragment.KycDocumentsInReviewDialogFragment;
import com.tordaria.ingosdk.android.ui.fragment.ManualVerificationDialogFragment;
import com.tordaria.ingosdk.android.util.ColorUtils;
import com.tordaria.ingosdk.android.util.Logger;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionGrantedResponse;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public abstract class AbstractIngoActivity extends AppCompatActivity implements BooleanDialogFragment.BooleanDialogFragmentInterface {

	protected static final Logger logger = new Logger(AbstractIngoActivity.class);

	/**
	 * Not read or written anywhere in this class.
	 */
	protected boolean hasBrandingBeenApplied = false;

	/**
	 * Set in onCreate only when configs and session are present, so it stays null in an activity
	 * that finishes early.
	 */
	String fundingDestinationName;
	
	/**
	 * Only the most recently started task and its callback are tracked; starting another
	 * overwrites both without cancelling the earlier task.
	 */
	private AsyncTask<Object, ?, ?> currentlyExecutingAsyncTask;
	private AsyncTaskCallback<?> asyncTaskCallback;
	
	/**
	 * Called from setContentView right after the layout is inflated and before applyBranding, so
	 * branding code can rely on the views gathered here.
	 */
	protected abstract void gatherViews();
	
	/**
	 * Runs only after onCreate has confirmed that build configs and a user session exist.
	 */
	protected abstract void initOnCreate(Bundle savedInstanceState);
	/**
	 * Called from onCreate before the session check, so the action bar is set up even when the
	 * activity is about to finish.
	 */
	private void initializeActionBar() {
		if(getSupportActionBar() != null){
			getSupportActionBar().show();
			// Replace the back arrow with a custom arrow
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			Drawable upArrow = getResources().getDrawable(R.drawable.ingo_abc_ic_ab_back_material);
			// SRC_ATOP keeps the arrow's shape (its alpha) and replaces its pixels with the
			// branding color.
			upArrow.setColorFilter(Color.parseColor(IngoBranding.getInstance().getNavigationHomeAsUpIndicatorColor()), PorterDuff.Mode.SRC_ATOP);
			getSupportActionBar().setHomeAsUpIndicator(upArrow);
		}
	}

	/**
	 * Each value is stored as a parsed color int. If one branding color fails to parse, the
	 * entries already put remain, the later ones are never added, and the error is only logged.
	 */
	protected void addMiSnapBrandingParams(Map<String, Object> params) {
		try {
			params.put("camera_flash_button_disabled_color", Color.parseColor(IngoBranding.getInstance().getMisnapFlashButtonDisabledColor()));
			params.put("camera_flash_button_enabled_color", Color.parseColor(IngoBranding.getInstance().getMisnapFlashButtonEnabledColor()));
			params.put("camera_flash_text_disabled_color", Color.parseColor(IngoBranding.getInstance().getMisnapFlashTextDisabledColor()));
			params.put("camera_flash_text_enabled_color", Color.parseColor(IngoBranding.getInstance().getMisnapFlashTextEnabledColor()));
			params.put("camera_cancel_button_color", Color.parseColor(IngoBranding.getInstance().getMisnapCancelButtonColor()));
			params.put("camera_cancel_text_color", Color.parseColor(IngoBranding.getInstance().getMisnapCancelTextColor()));
			params.put("camera_nav_text_color", Color.parseColor(IngoBranding.getInstance().getMisnapNavTextColor()));
			params.put("camera_hint_text_color", Color.parseColor(IngoBranding.getInstance().getMisnapHintTextColor()));
			params.put("camera_tutorial_instruction_text_color", Color.parseColor(IngoBranding.getInstance().getMisnapTutorialInstructionTextColor()));
			params.put("camera_tutorial_button_text_color", Color.parseColor(IngoBranding.getInstance().getMisnapTutorialButtonTextColor()));
			params.put("camera_tutorial_button_background_color", Color.parseColor(IngoBranding.getInstance().getMisnapTutorialButtonBackgroundColor()));
			params.put("camera_tutorial_background_color", Color.parseColor(IngoBranding.getInstance().getMisnapTutorialBackgroundColor()));
			params.put("camera_detected_check_outline", Color.parseColor(IngoBranding.getInstance().getMisnapDetectedCheckOutline()));
		}
		catch(Exception e) {
			logger.error("Error Setting MiSnap Branding Configuration", e);
		}
	}
	
	protected void applyBranding() {
		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null) {
			IngoBranding branding = IngoBranding.getInstance();
            // The solid navigation color is applied first as a fallback, so the bar keeps it when
            // no drawable name is set or the lookup fails.
            actionBar.setBackgroundDrawable(new ColorDrawable(ColorUtils.convertStringColorToInt(branding.getNavigationBackgroundColor())));
			if(!TextUtils.isEmpty(branding.getNavigationBackgroundDrawableName())) {
				try {
					// getIdentifier returns 0 for an unknown name; getDrawable(0) then throws, and
					// the catch below logs it, leaving the color background in place.
					int resId = this.getResources().getIdentifier(branding.getNavigationBackgroundDrawableName(), "drawable", this.getApplicationContext().getPackageName());
					Drawable drawable = this.getResources().getDrawable(resId);
					if(drawable != null) {
                        actionBar.setBackgroundDrawable(drawable);
					}
				}
				catch(Exception e) {
					logger.error("Couldn't set action bar background image", e);
				}
			}
		}
	}
	
	/**
	 * show progress is defaulted to true for ease of use
	 * 
	 * @param callback the callback to set on completion
	 * @param requestObject the request to make
	 */
	protected final void executeApiCallAsyncTask(BaseApiCallAsyncTaskCallback callback, BaseRequest requestObject) {
		// Passing true shows a progress dialog for this call.
		executeApiCallAsyncTask(callback, requestObject, true);
	}
	
	
	/**
	 * @param callback the callback to set on completion
	 * @param requestObject the request to make
	 * @param showProgress if set true, the progress dialog will show when this async task executes and be dismissed on completion
	 */
	protected final void executeApiCallAsyncTask(BaseApiCallAsyncTaskCallback callback, BaseRequest requestObject, boolean showProgress) {
		ApiCallAsyncTask aTask = new ApiCallAsyncTask(callback, requestObject, showProgress);
		// showProgress goes both to the task's constructor and, through the varargs, as the single
		// execute parameter.
		executeAsyncTask(callback, aTask, showProgress);
	}

	/**
	 * executes the passed in async task with the passed in parameters
	 */
	public final void executeAsyncTask(final AsyncTaskCallback<?> callback, final AsyncTask<Object, ?, ?> asyncTask,
									   final Object... parameters) {
		// Recorded before execution so onPause can cancel this task and dismiss this callback's
		// progress dialog.
		asyncTaskCallback = callback;
		currentlyExecutingAsyncTask = asyncTask;
		// An AsyncTask instance can be executed only once, so callers must pass a fresh task each
		// time.
		asyncTask.execute(parameters);
	}
	
	/**
	 * check that the session is valid. If not, reset it and show an error to the user.
	 */
	protected final boolean isSessionValid() {
		// Returns true only when a session exists and reports itself valid. In every other case it
		// shows a dialog and returns false, so callers should stop their work on false.
		UserSession userSession = (UserSession)InstanceManager.getInstance().retrieveInstance(UserSession.class);
		if (userSession != null && userSession.isSessionValid()) {
			return true;
		}
		
		if (userSession != null) {
			// A stale session is cleared before the user is told, so a later check cannot see it
			// as valid.
			userSession.reset();
		}
		
		final Activity thisActivity = this;
		
		// tell the user the session is invalid
		ShowAttentionDialog.showAttentionDialog(this, this.getClass(), getString(R.string.dialog_session_invalid_message), 
				getString(R.string.dialog_attention_dismiss_action), new SessionInvalidDismissOnClickListener(thisActivity), null, null);
		
		return false;
	}

	/**
	 * Mark campaignRewardIds as viewed on the server
	 */
	protected void markRewardViewed(String[] campaignRewardIds) {
		// The endpoint is built by plain concatenation, so the REST URL must end with a slash. A
		// customer id of 42 gives "<restURL>Customers/42/CampaignRewards/MarkAsViewed".
		String serviceOAuth2Url = InstanceManager.getBuildConfigs().getRestURL();
		// Needs a user session with a non-null customer.
		String customerId = InstanceManager.getUserSession().getCustomer().customerId;

		CampaignRewardsIdsRequest request = new CampaignRewardsIdsRequest();
		request.campaignRewardIds = campaignRewardIds;

		// Both outcomes are ignored, so marking rewards as viewed is fire-and-forget from the
		// activity's point of view.
		BaseApiCallAsyncTaskCallback callback = new BaseApiCallAsyncTaskCallback(this) {
			@Override
			protected void onSuccess(MobileStatusResponse response) {
				// nop
			}
			@Override
			protected void onFailure(MobileStatusResponse response) {
				// nop
			}
		};

		CustomApiCallAsyncTask customApiCallAsyncTask = new CustomApiCallAsyncTask(callback, request,
				serviceOAuth2Url + "Customers/" + customerId + "/CampaignRewards/MarkAsViewed", true);
		// Set after the task is built but before it runs, so the request carries the flag when it
		// executes.
		request.showProgressMessage = false;
		// No execute parameters are passed, unlike executeApiCallAsyncTask, which passes
		// showProgress.
		executeAsyncTask(callback, customApiCallAsyncTask);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1337 is passed back up the chain: each activity of this kind that started a
		// child for result sets the same code and finishes, so the whole stack closes.
		if (resultCode == 1337) {
			// a child activity asked to close everything, pass it on
			setResult(1337);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initializeActionBar();
		
		// attempt to grab the build configs from the instance manager
		IngoBuildConfigs configs = InstanceManager.getBuildConfigs();
		
		// if the configs is null or the user session is null, then something went terribly wrong and we need to close out
		if(configs == null || InstanceManager.getUserSession() == null) {
			// finish() does not return from onCreate, so the else branch is what keeps
			// initOnCreate from running on a finishing activity.
			logger.debug("NO SESSION OR CONFIGS, EXITING ALL");
			// something went wrong, just close out  
			setResult(1337);
			finish();
		}
		else {
			String fundingDestinationNameOverrideString = configs.getOverrideString("FUNDING_DESTINATION_NAME");
			// check if it is not null and is not empty, if so, use the override
			if(fundingDestinationNameOverrideString==null || TextUtils.isEmpty(fundingDestinationNameOverrideString)) {
				fundingDestinationName = getString(R.string.default_funding_destination_name);
			}
			else {
				fundingDestinationName = fundingDestinationNameOverrideString;
			}
			
			// passed checks, do init
			initOnCreate(savedInstanceState);
		}
	}

	@Override
	public void onDismiss(int dialogFragmentId, boolean result) {
		// 1118 is the id passed by showManualVerificationRequiredDialog; other dialog ids are
		// ignored here.
		if (dialogFragmentId == 1118) {
			if (result) {
				// Requests the camera permission through Dexter. The listener gets the grant
				// action, the denied-dialog title and message from build configs, a dismiss label,
				// and a no-op action.
				Dexter.withContext(this)
					  .withPermission(Manifest.permission.CAMERA)
					  .withListener(new ConfigurablePermissionListener(
									  new Function1<PermissionGrantedResponse, Unit>() {
										  @Override
										  public Unit invoke(PermissionGrantedResponse permissionGrantedResponse) {
											  Intent newIntent;
											  // On grant, opens CameraActivity with picture type 2
											  // and an undefined orientation under request code
											  // 11213, then finishes this activity at once.
											  newIntent = new Intent(AbstractIngoActivity.this, CameraActivity.class);
											  newIntent.putExtra("com.tordaria.ingosdk.android.extraactivity_camera_picture_type", 2);
											  newIntent.putExtra("com.tordaria.ingosdk.android.extra.orientation", Configuration.ORIENTATION_UNDEFINED);
											  startActivityForResult(newIntent, 11213);
											  AbstractIngoActivity.this.finish();
											  return null;
										  }
									  }, this,
									  InstanceManager.getBuildConfigs().getDialogTitlePermissionDeniedCamera(),
									  InstanceManager.getBuildConfigs().getDialogMessagePermissionDeniedCamera(),
									  R.string.dialog_attention_dismiss_action,
									  new Function0<Unit>() {
										  @Override
										  public Unit invoke() {
											  // Does nothing; the dialog is only dismissed.
											  return null;
										  }
									  },
									  true
					  )).check();
			}
			else {
				// Declining the verification dialog cancels and closes this screen.
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			// The action bar's up button behaves the same as the system back button.
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the tracked task when the activity leaves the foreground.
		safeCancelAsyncTask(currentlyExecutingAsyncTask);
		if(asyncTaskCallback != null) {
			// Dismisses the last callback's progress dialog even when its task had already
			// finished.
			asyncTaskCallback.safeDismissProgressDialog();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		try {
			// A missing helper would throw a NullPointerException on the next line; the catch logs
			// it, so analytics failures never break the lifecycle.
			GoogleAnalyticsHelper gaHelper = (GoogleAnalyticsHelper)InstanceManager.getInstance().retrieveInstance(GoogleAnalyticsHelper.class);
			gaHelper.trackActivityStart(this);
		}
		catch(Exception e) {
			logger.error("Unable to track activity start: ", e);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		try {
			GoogleAnalyticsHelper gaHelper = (GoogleAnalyticsHelper)InstanceManager.getInstance().retrieveInstance(GoogleAnalyticsHelper.class);
			gaHelper.trackActivityStop(this);		
		}
		catch(Exception e) {
			logger.error("Unable to track activity stop: ", e);
		}
		// Stops the location service every time this activity stops, whichever activity started
		// it.
		getApplicationContext().stopService(new Intent(getApplicationContext(), LocationService.class));
	}
	
	protected final void safeCancelAsyncTask(AsyncTask<?, ?, ?> asyncTask) {
		// Only a RUNNING task is cancelled, with interruption allowed; pending or finished tasks
		// are left alone.
		if(asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			asyncTask.cancel(true);
		}
	}
	
	/**
	 * automatically sets the action bar's title and ensures it has the proper
	 * color according to branding
	 */
	public void setActionBarTitle(String title) {
		String actionBarTitleColor = IngoBranding.getInstance().getNavigationTitleColor();
		
		// When the action bar or the branding color is missing, the title is not set at all.
		if(getSupportActionBar()==null || actionBarTitleColor==null) {
			logger.error("getSupportActionBar() returned null! Some features of the Ingo SDK may function properly!");
			return;
		}
		
		// ensure the color has the pound sign. If it doesn't, add it
		actionBarTitleColor = actionBarTitleColor.contains("#")?actionBarTitleColor.toUpperCase():"#"+actionBarTitleColor.toUpperCase();
		// set the title. Uses HTML to set the color
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"" + actionBarTitleColor + "\">" + title + "</font>"));
	}
	
	/**
	 * override in order to gather views and apply branding
	 */
	@Override
	public void setContentView(int view) {
		// The layout must be inflated first so gatherViews can find its views, and views are
		// gathered before branding is applied to them.
		super.setContentView(view);
		
		// start gather views
		gatherViews();
		
		// apply branding
		applyBranding();
	}

	public void showFrankingPendingDialog() {
		// Cannot be dismissed by back press or an outside tap; it is shown under id 1112 with the
		// shared "dialog" tag.
		DialogFragment dialog = CheckFrankingPendingDialog.newInstance(1112);
		dialog.setCancelable(false);
		dialog.show(getSupportFragmentManager(), "dialog");
	}
	
	public void showKycDocumentsInReviewDialog() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Any fragment already tagged "dialog" is removed in the same transaction, so only one of
		// these dialogs is shown at a time.
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if(prev != null) {
			transaction.remove(prev);
		}
		// Added to the back stack, so pressing back pops the dialog.
		transaction.addToBackStack(null);
		// Shown under id 1113.
		KycDocumentsInReviewDialogFragment frag = KycDocumentsInReviewDialogFragment.newInstance(1113);
		frag.show(transaction, "dialog");
	}

	public void showManualVerificationRequiredDialog(int returnCode) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if(prev != null) {
			transaction.remove(prev);
		}
		transaction.addToBackStack(null);
		// Id 1118 is what onDismiss checks to start the camera flow; returnCode is passed through
		// to the fragment.
		ManualVerificationDialogFragment frag = ManualVerificationDialogFragment.newInstance(
				1118, returnCode);
		frag.show(transaction, "dialog");
	}

	/**
	 * helper method to show common error messages 
	 */
	protected final Dialog showErrorMessageFullScreen(String message, DismissDialogOnClickListener.FollowUpActionListener listener) {
		// Differs from the other attention dialogs by the trailing true argument, and it returns
		// the dialog so callers can keep or dismiss it.
		Dialog alert= ShowAttentionDialog.showAttentionDialog(this, this.getClass(), message,
				getString(R.string.dialog_attention_dismiss_action), listener, null, null, true);
		return alert;
	}

	protected void showKycCannotBeVerifiedDialog() {
		// No listener is given, so dismissing only closes the dialog.
		ShowAttentionDialog.showAttentionDialog(this, this.getClass(), getApplicationContext().getString(R.string.load_a_check_CANNOT_BE_VERIFIED), 
				getApplicationContext().getString(R.string.dialog_attention_dismiss_action), null, null, null);
	}

	protected void showNoCardsDialog(){
		// Uses the same dismiss-only attention dialog as showKycCannotBeVerifiedDialog.
		ShowAttentionDialog.showAttentionDialog(this, this.getClass(), getApplicationContext().getString(R.string.must_add_card), 
				getApplicationContext().getString(R.string.dialog_attention_dismiss_action), null, null, null);
	}
	
	protected final void startIngoActivity(Intent newIntent) {
		// Started for result under request code 32, so a child that returns 1337 makes
		// onActivityResult close this activity too.
		startActivityForResult(newIntent, 32);
	}
}
