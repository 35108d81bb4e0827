/*
 * Collects a check deposit: the amount, the card that receives the funds, and front and back check
 * images, and it can carry campaign rewards. Each captured image is uploaded in the background as
 * soon as onActivityResult receives it, so both uploads are usually done before the user presses
 * Next. Next checks the inputs on the device, then runs validateImages, then
 * persistTransactionAndGetFees, then the optional reward apply call, and finally
 * launchFundsTiming. Each server step needs a current transaction attempt id; without one, a new
 * attempt is requested and Next is re-enabled instead. Image paths, upload and failure flags,
 * amount, card, rewards and camera choice are saved in the instance state and restored in
 * initFields, which re-uploads any image that had not finished uploading.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.app.Dialog;
import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.CustomApiCallAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.GetImageBytesAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.StoreImageBytesApiCallAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.asynctask.callback.LocationRequiredApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.model.Card;
import com.tordaria.ingosdk.android.http.json.request.CampaignRewardsIdsRequest;
import com.tordaria.ingosdk.android.http.json.request.CreateTransactionAttemptRequest;
import com.tordaria.ingosdk.android.http.json.request.PersistTransactionAndGetFeeRequest;
import com.tordaria.ingosdk.android.http.json.request.ValidateImagesRequest;
import com.tordaria.ingosdk.android.http.json.response.CreateTransactionAttemptResponse;
import com.tordaria.ingosdk.android.http.json.response.PersistStatusResponse;
import com.tordaria.ingosdk.android.http.json.response.ValidateImagesResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.listener.ConfigurablePermissionListener;
import com.tordaria.ingosdk.android.listener.CurrencyTextWatcher;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.IngoBuildConfigs;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.TransactionManager;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.persistent.AppPrefs;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.ui.fragment.CardFragment;
import com.tordaria.ingosdk.android.ui.fragment.CardPagerDialogFragment;
import com.tordaria.ingosdk.android.ui.fragment.RewardsListDialogFragment;
import com.tordaria.ingosdk.android.ui.view.CheckPreviewView;
import com.tordaria.ingosdk.android.ui.view.IngoButton;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;
import com.tordaria.ingosdk.android.ui.view.RewardsList;
import com.tordaria.ingosdk.android.util.ColorUtils;
import com.tordaria.ingosdk.android.util.FilesUtil;
import com.tordaria.ingosdk.android.util.Logger;
import com.tordaria.ingosdk.android.util.StringUtils;
import com.karumi.dexter.Dexter;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class DepositFundsActivity extends TransactionActivity implements
		RewardsList.RewardsListCallback, CardPagerDialogFragment.CardPagerDialogFragmentInterface,
		CardFragment.CardFragmentInterface {
	
	private static final Logger logger = new Logger( DepositFundsActivity.class );
	IngoButton cancel;
	IngoButton next;
	RelativeLayout root;
	ImageView logo;
	EditText amount;
	CheckPreviewView frontPreview;
	CheckPreviewView backPreview;
	int imageProcessingMicrFailureCount = 0;
	/**
	 * Holds the most recent upload task for each side. Starting a new upload for a side cancels
	 * that side's running task, and onDestroy cancels both.
	 */
	StoreImageBytesApiCallAsyncTask frontTask;
	StoreImageBytesApiCallAsyncTask backTask;
	/**
	 * Lock for the Next flow. NextClickListener sets it just before validateImages, and it is
	 * cleared when validation fails, when a new attempt is created, or on the -1338 follow-up of a
	 * persist failure. While it is true, Next taps are ignored.
	 */
	boolean processing;
	/**
	 * Path of the last image shown or uploaded for each side. It is written to the saved state so
	 * the preview can be redrawn and the upload retried after the activity is recreated.
	 */
	String frontFilePath;
	String backFilePath;
	// Card View Items
	LinearLayout cardRootLayout;
	TextView noCards;
	IngoTextView cardHeader;
	IngoTextView limit;
	LinearLayout cardChosenLayout;
	ImageView info;
	ImageView thumbnail;
	// Rewards View Items
	View rewardsLayout;
	IngoTextView rewardsText;
	String[] rewardIds;
	IngoTextView cardRootHeader;
	/**
	 * Picks where onActivityResult reads the capture from. True means the app's own check file
	 * through FilesUtil. False means front.jpg or back.jpg in the public Pictures folder. Both
	 * preview click listeners set it true before they start AutomaticCameraActivity, and it is
	 * restored from "cam_boolean".
	 */
	boolean isUsingIngoCamera = true;

	/**
	 * Builds a File for the name inside the shared Pictures directory, but only while external
	 * storage is mounted; otherwise it returns null. Nothing is created on disk, and callers must
	 * handle null.
	 */
	private File getExternalCameraImageFile(String filename) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

			return new File(directory, filename);
		} else {
			return null;
		}
	}

	private File getExternalCameraFrontImageFile() throws IOException {
		return getExternalCameraImageFile("front.jpg");
	}

	private File getExternalCameraBackImageFile() throws IOException {
		return getExternalCameraImageFile("back.jpg");
	}

	/**
	 * Deletes the external front.jpg and back.jpg. Each side has its own try block, so an error on
	 * the back file still lets the front file be removed. It runs on cancel and before moving on
	 * to funds timing. The internal check files written through FilesUtil are not removed here.
	 */
	private void cleanFiles() {
		try {
			if(getExternalCameraBackImageFile() != null) {
				getExternalCameraBackImageFile().delete();
			}
		} catch (IOException e) {
			logger.error("Error deleting check file", e);
		}
		try {
			if(getExternalCameraFrontImageFile() != null) {
				getExternalCameraFrontImageFile().delete();
			}
		} catch (Exception e) {
			logger.error("Error deleting check file", e);
		}
	}

	/**
	 * Both values come from the launching intent. paramsFolder is read only when zipExtracted is
	 * true and otherwise stays null.
	 */
	boolean zipExtracted;
	String paramsFolder;

	@Override
	protected void initOnCreate(Bundle savedInstanceState) {
		zipExtracted = getIntent().getBooleanExtra("com.tordaria.ingosdk.android.extra.zipExtracted",
				false);
		if (zipExtracted) {
			paramsFolder = getIntent().getStringExtra("com.tordaria.ingosdk.android.extra.paramsFolder");
		}
		setContentView(R.layout.activity_deposit_funds);
		// Title fallback chain: the SCREEN_TITLE_CHECK_IMAGES override, then the
		// BUTTON_CASH_A_CHECK override, then the configured screen title, then the configured
		// button title, and finally the built-in string. Each step is tried only when the previous
		// value is null or empty.
		String val = InstanceManager.getBuildConfigs().getOverrideString("SCREEN_TITLE_CHECK_IMAGES");
		if(val == null || TextUtils.isEmpty(val)) {
			val = InstanceManager.getBuildConfigs().getOverrideString("BUTTON_CASH_A_CHECK");
		}
		if(val == null || TextUtils.isEmpty(val)) {
			val = InstanceManager.getBuildConfigs().getCheckDepositScreenTitle();
		}
		if(TextUtils.isEmpty(val)) {
			val = InstanceManager.getBuildConfigs().getCheckDepositButtonTitle();
		}

		setActionBarTitle(TextUtils.isEmpty(val) ? getString(R.string.activity_sdk_landing_deposit_funds) : val);
		initFields(savedInstanceState);
		// Runs after initFields and fills the no-card message with fundingDestinationName from the
		// base activity.
		this.noCards.setText(String.format(
				getString(R.string.activity_deposit_funds_no_card),
				this.fundingDestinationName));
	}

	/**
	 * Initialize the default fields and add the listeners
	 */
	private void initFields(final Bundle savedInstanceState) {
		// The camera choice spinner exists only when the build does not require the built-in
		// camera. Position 0 is the built-in camera and position 1 is the other camera.
		if(!InstanceManager.getBuildConfigs().isIngoCameraRequired()) {
			Spinner spinner = (Spinner) findViewById(R.id.activity_deposit_funds_cam_select_spinner);
			String[] choices = {
					getString(R.string.activity_deposit_funds_cam_select_ingo),
					getString(R.string.activity_deposit_funds_cam_select_other) };
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, choices);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(dataAdapter);

			if (savedInstanceState != null) {
				// Any nonzero saved position restores the second choice. The camera flag is
				// restored separately; Bundle.getBoolean returns false when the key is missing.
				int cam = savedInstanceState.getInt("cam", 0);
				if(cam != 0) {
					spinner.setSelection(1);
				}
				isUsingIngoCamera = savedInstanceState.getBoolean("cam_boolean");
			}
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
					// Picking any item after the first shows the alternate camera warning. The
					// warning's cancel action sets the spinner back to 0.
					if(i != 0) {
						showCameraWarningDialog();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {
					adapterView.setSelection(0);
				}
			});

			if (savedInstanceState == null) {
				spinner.setSelection(0);
			}


		}



		// Saved state wins while rewardIds is still unset. Saved non-empty rewards only change the
		// label to "applied" and leave the layout unclickable, so the list cannot be reopened.
		// Rewards passed in the intent hide the layout completely. With no rewards, tapping the
		// layout opens the list.
		if (savedInstanceState != null && rewardIds == null) {
			String[] onSaveInstanceStateRewardsIds = savedInstanceState
					.getStringArray("rewards");
			rewardIds = onSaveInstanceStateRewardsIds;
			if (rewardIds != null && rewardIds.length > 0) {
				rewardsText.setText(getString(R.string.rewards_applied));
			} else {
				this.rewardsLayout.setOnClickListener(new RewardsClickListener());
			}
		} else if (this.getIntent() != null) {
			String[] rIds = this
					.getIntent()
					.getStringArrayExtra(
							"com.tordaria.ingosdk.android.extra.rewards");
			rewardIds = rIds;
			if (rewardIds != null && rewardIds.length > 0) {
				this.rewardsLayout.setVisibility(View.GONE);
			} else {
				this.rewardsLayout.setOnClickListener(new RewardsClickListener());
			}
		} else {
			this.rewardsLayout.setOnClickListener(new RewardsClickListener());
		}
		// Runs after the branches above. When rewards are disabled in the build or hasRewards() is
		// false, the layout is hidden whatever was restored.
		if (!InstanceManager.getBuildConfigs().isRewardsEnabled() || !hasRewards()) {
			this.rewardsLayout.setVisibility(View.GONE);
		}

		this.cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showCancelDialog();
			}
		});
		this.next.setOnClickListener(new NextClickListener());
		this.amount.addTextChangedListener(new CurrencyTextWatcher(amount));
		// The saved amount is a digits-only penny count, so a screen value of "$12.34" comes back
		// as the text "1234".
		if (savedInstanceState != null && savedInstanceState.getLong("Amount", 0) > 0) {
			this.amount.setText(String.valueOf(savedInstanceState.getLong("Amount", 0)));
		}
		this.frontPreview.setOnClickListener(new FrontPreviewClickListener());
		this.frontPreview.setText("Front");
		this.backPreview.setOnClickListener(new BackPreviewClickListener());
		this.backPreview.setText("Back");
		if (savedInstanceState != null) {
			// Finds the saved card id among the session's cards and re-selects it through
			// onCardChosen, which also sets it on TransactionManager. If no card matches, nothing
			// is selected.
			String cardId = savedInstanceState.getString("cardId");
			if (cardId != null && cardId.length() > 0) {
				UserSession mSession = InstanceManager.getUserSession();
				if (mSession != null && mSession.getMobileCardResponse() != null) {
					for (Card card : mSession.getMobileCardResponse().cards) {
						if (card.cardId.equals(cardId)) {
							this.onCardChosen(card);
							break;
						}
					}
				}
			}
			this.frontFilePath = savedInstanceState.getString("FrontFile");
			this.backFilePath = savedInstanceState.getString("BackFile");
			// These keys, including the spelling "BackUplaoded", must match the ones written in
			// onSaveInstanceState, or the flags silently fall back to false.
			this.frontFileUploaded = savedInstanceState.getBoolean(
					"FrontUploaded", false);
			this.backFileUploaded = savedInstanceState.getBoolean(
					"BackUplaoded", false);
			this.frontFileFailed = savedInstanceState.getBoolean(
					"FrontFileFailed", false);
			this.backFileFailed = savedInstanceState.getBoolean(
					"BackFileFailed", false);
			if (frontFilePath != null && frontFilePath.length() > 0) {
				logger.debug("Loaded Front File: " + frontFilePath);
				// Posted 25 ms later so the preview views exist. Not uploaded means the image is
				// shown with a spinner and uploaded again. Uploaded but failed means it is shown
				// in the failed state. Uploaded and not failed leaves the valid state set by
				// showFrontPreviewFromPath.
				root.postDelayed(new Runnable() {
					@Override
					public void run() {
						showFrontPreviewFromPath(frontFilePath);
						if (!frontFileUploaded) {
							logger.debug("Front File Not Uploaded");
							frontPreview.showProgress();
							storeFrontImageJpg(frontFilePath);
						} else if(frontFileFailed) {
							frontPreview.hideProgress(false);
						}
					}
				}, 25);
			}

			if (backFilePath != null && backFilePath.length() > 0) {
				logger.debug("Loaded Back File: " + backFilePath);
				root.postDelayed(new Runnable() {
					@Override
					public void run() {
						showBackPreviewFromPath(backFilePath);
						if (!backFileUploaded) {
							logger.debug("Back File Not Uploaded");
							backPreview.showProgress();
							storeBackImageJpg(backFilePath);
						} else if(backFileFailed) {
							backPreview.hideProgress(false);
						}
					}
				}, 25);
			}
		}
		// Runs last so that a single card chosen here overrides any card restored from the saved
		// state.
		this.initCardLayout();
	}

	private void onCardsMissing() {
		// Nothing to do when no cards are available
	}

	@SuppressWarnings("deprecation")
	private void initCardLayout() {
        // Cases: if card selection is disabled and there is exactly one card, the card section is
        // hidden and that card is set directly. Otherwise, with more than one card, tapping the
        // section opens the pager. With exactly one card, it is shown and the info icon opens the
        // pager. With zero cards, a null response or a null list, nothing happens. A null configs
        // object falls into the pager branches.
        UserSession mSession = (UserSession) InstanceManager.getInstance().retrieveInstance(UserSession.class);
        if (mSession != null && mSession.getMobileCardResponse() != null &&
        		mSession.getMobileCardResponse().cards != null) {
        	IngoBuildConfigs configs = InstanceManager.getBuildConfigs();
        	if(configs != null && !configs.isCardSelectionEnabled() && mSession.getMobileCardResponse().cards.size() == 1) {
                this.cardRootHeader.setVisibility(View.GONE);
        		this.cardRootLayout.setVisibility(View.GONE);
        		TransactionManager.getInstance().setCard(mSession.getMobileCardResponse().cards.get(0));
        	} else {
                if (mSession.getMobileCardResponse().cards.size() > 1) {
                    this.cardRootLayout.setOnClickListener(new CardPagerClickListener());
                } else if(mSession.getMobileCardResponse().cards.size() == 1) {
                    this.populateCardUi(mSession.getMobileCardResponse().cards.get(0));
                    this.info.setVisibility(View.VISIBLE);
                    this.info.setOnClickListener(new CardPagerClickListener());
                } else {
                    onCardsMissing();
                }
        	}
        } else {
            onCardsMissing();
        }
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		logger.debug("ingoActivityResult requestCode: " + requestCode
				+ " resultCode: " + resultCode);
		// Only RESULT_OK is handled. Request code 1 is the front image and 2 is the back image,
		// matching the codes the preview click listeners pass when they start a capture.
		if(resultCode == RESULT_OK) {
			System.gc();
			if (requestCode == 2) {
				// The uploaded flag is cleared before the new image is stored, so a state save
				// taken mid-upload makes restore upload again.
				this.backFileUploaded = false;
				if(this.isUsingIngoCamera) {
					// When the capture experience is on, the image arrives as bytes in the result
					// intent. They are written to the internal back check file first so that
					// loadBackCheckImage and getBackCheckFileName read the new image.
					if(this.isImageCaptureExperienceEnabled()) {
						FilesUtil.writeBackCheckBytes(this,
								data.getByteArrayExtra(this.getImageCaptureExperience().getPictureDataIntentKey()));
					}

					this.backPreview.loadBackCheckImage();
					this.backFilePath = FilesUtil.getBackCheckFileName(this);
					this.backPreview.isIngoCamera = true;
					this.backPreview.showProgress();
					this.backPreview.hideTextAndCamera();
					storeBackImageJpg(backFilePath);
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String path = null;
							try {
								// If external storage is not mounted, the helper returns null
								// here. An IOException only shows a toast, after which path stays
								// null and the preview is put in the failed state.
								path = getExternalCameraBackImageFile().getPath();
								showBackPreviewFromPath(path);
							} catch (IOException e) {
								Toast.makeText(getApplicationContext(), "Error showing thumbnail", Toast.LENGTH_LONG).show();
							}
							if(path != null) {
								backPreview.isIngoCamera = false;
								backPreview.showProgress();
								backPreview.hideTextAndCamera();
								storeBackImageJpg(path);
							} else {
								backPreview.hideProgress(false);
							}
						}
					});
				}
			} else if (requestCode == 1) {
				this.frontFileUploaded = false;
				if(this.isUsingIngoCamera) {
					// Mirrors the back branch: bytes from the capture experience are written to
					// the internal front check file before the preview loads it and the upload
					// starts.
					if(this.isImageCaptureExperienceEnabled()) {
						FilesUtil.writeFrontCheckBytes(this,
								data.getByteArrayExtra(this.getImageCaptureExperience().getPictureDataIntentKey()));
					}

					this.frontPreview.isIngoCamera = true;
					this.frontFilePath = FilesUtil.getFrontCheckFileName(this);
					this.frontPreview.loadFrontCheckImage();
					this.frontPreview.showProgress();
					this.frontPreview.hideTextAndCamera();
					storeFrontImageJpg(frontFilePath);
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String path = null;
							try {
								// Reads the external front.jpg. A missing path leaves the preview
								// in the failed state instead of uploading.
								path = getExternalCameraFrontImageFile().getPath();
								showFrontPreviewFromPath(path);
							} catch (IOException e) {
								Toast.makeText(getApplicationContext(), "Error showing thumbnail", Toast.LENGTH_LONG).show();
							}
							if(path != null) {
								frontPreview.isIngoCamera = false;
								frontPreview.showProgress();
								frontPreview.hideTextAndCamera();
								storeFrontImageJpg(path);
							} else {
								frontPreview.hideProgress(false);
							}
						}
					});
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Removes any fragment tagged "dialog" before showing the rewards list. The card pager uses
	 * the same tag, so only one of the two dialogs is kept. The transaction goes on the back
	 * stack.
	 */
	private void showRewardsList() {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		// Create and show the dialog.
		DialogFragment newFragment = RewardsListDialogFragment.newInstance();
		newFragment.show(ft, "dialog");
	}

	@Override
	public void onStop() {
		super.onStop();
	}


	/**
	 * Runs on the UI thread so any API callback can unlock and relabel Next.
	 */
	private void setNextText() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				next.setEnabled(true);
				next.setText("Next");
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		logger.debug( "Deposit Funds Activity Destroyed" );
		// Only tasks whose status is RUNNING are cancelled. Afterwards both previews release their
		// bitmaps.
		if (this.frontTask != null
				&& this.frontTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			this.frontTask.cancel(true);
		}
		if (this.backTask != null
				&& this.backTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			this.backTask.cancel(true);
		}
		if(this.frontPreview != null) {
			this.frontPreview.recycle();
		}
		if(this.backPreview != null) {
			this.backPreview.recycle();
		}
	}

	@Override
	public void onDismiss(int dialogId, boolean userPressedOk) {
		switch (dialogId) {
			// Dialog id 1116 continues to persistTransactionAndGetFees, but only when OK was
			// pressed. Every other id goes to the base class.
			case 1116:
				if (userPressedOk) {
					persistTransactionAndGetFees();
				}
				break;
			default:
				super.onDismiss(dialogId, userPressedOk);
		}
	}

	@Override
	public void onRewardClick(String[] ids) {
		// Once rewards are picked, the layout stops opening the list, and the chosen ids are later
		// sent by persistTransactionAndGetFees and passed to funds timing.
		this.rewardsLayout.setOnClickListener(null);
		this.rewardIds = ids;
		this.rewardsText.setText(getString(R.string.rewards_applied));
	}

	@Override
	public void onRewardViewed(String rewardId) {
		this.markRewardViewed(new String[] { rewardId });
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		logger.debug( "Deposit Funds Activity On Save Instance State" );
		// Only the card id is stored. initFields looks it up again in the session's card list.
		if (TransactionManager.getInstance().getCard() != null) {
			savedInstanceState.putString("cardId", TransactionManager
					.getInstance().getCard().cardId);
		}
		if (frontFilePath != null) {
			logger.debug("Writing out front file: " + frontFilePath);
			savedInstanceState.putString("FrontFile", frontFilePath);
		}
		if (backFilePath != null) {
			logger.debug("Writing out back file: " + backFilePath);
			savedInstanceState.putString("BackFile", backFilePath);
		}
		savedInstanceState.putBoolean("FrontUploaded", this.frontFileUploaded);
		logger.debug("Writing out front status: " + this.frontFileUploaded);
		savedInstanceState.putBoolean("BackUplaoded", this.backFileUploaded);
		logger.debug("Writing out back status: " + this.backFileUploaded);
		savedInstanceState.putBoolean("FrontFileFailed",
				this.frontFileFailed);
		logger.debug("Writing out front validation status: " + this.frontFileFailed );
		savedInstanceState
				.putBoolean("BackFileFailed", this.backFileFailed);
		logger.debug("Writing out back validation status: " + this.backFileFailed);
		if (amount.getText().toString().length() > 0) {
			// Stores the amount as pennies by removing "$", "," and ".", so "$1,234.56" becomes
			// "123456" and then 123456L.
			savedInstanceState.putLong("Amount", Long.parseLong(amount
					.getText().toString().replace("$", "").replace(",", "")
					.replace(".", "")));
		}
		if (rewardIds != null && rewardIds.length > 0) {
			savedInstanceState.putStringArray("rewards", rewardIds);
		}
		// Save state of camera selection.
		if(InstanceManager.getBuildConfigs() != null && !InstanceManager.getBuildConfigs().isIngoCameraRequired()) {
			Spinner mSpinner = (Spinner) findViewById(R.id.activity_deposit_funds_cam_select_spinner);
			if(mSpinner != null) {
				savedInstanceState.putInt("cam", mSpinner.getSelectedItemPosition());
			}
		}
		savedInstanceState.putBoolean("cam_boolean", this.isUsingIngoCamera);
	}

	@Override
	public void onCardChosen(final Card card) {
		this.populateCardUi(card);
	}

	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
	public void populateCardUi(final Card card) {
		if (card != null) {
			TransactionManager.getInstance().setCard(card);
			this.noCards.setVisibility(View.GONE);
			this.cardChosenLayout.setVisibility(View.VISIBLE);
			this.cardHeader.setText(card.cardNickname + " ("
					+ card.lastFourDigits + ")");
			this.limit.setText(StringUtils
					.getDollarAmountDisplayStringFromPennyAmount(
							getApplicationContext(), card.currentCardMax)
					+ " "
					+ getString(R.string.activity_deposit_funds_transaction_limit));
			// Cached art is decoded straight away. Otherwise a default drawable is picked for
			// issuerType 0, 1 or 2, other values keep the current image, and the art is fetched on
			// the thread pool; its callback replaces the thumbnail.
			if (FilesUtil.isCardArtCached(this, card.hashId)) {
				byte[] file = FilesUtil.loadCardArt(this, card.hashId);
				this.thumbnail.setImageBitmap(BitmapFactory.decodeByteArray(
						file, 0, file.length));
			} else {
				switch (card.issuerType) {
				case 0:
					this.thumbnail.setImageResource(R.drawable.default_card);
					break;
				case 1:
					this.thumbnail.setImageResource(R.drawable.default_visa);
					break;
				case 2:
					this.thumbnail
							.setImageResource(R.drawable.default_mastercard);
					break;
				default:
				}
				GetImageBytesAsyncTask.GetImageBytesCallback callBack = new GetImageBytesAsyncTask.GetImageBytesCallback(
						this) {
					@Override
					public void onImageResult(GetImageBytesAsyncTask.GetImageBytesResult result) {
						thumbnail.setImageBitmap(BitmapFactory
								.decodeByteArray(result.image, 0,
										result.image.length));
					}
				};
				GetImageBytesAsyncTask.GetImageBytesInfo info = new GetImageBytesAsyncTask.GetImageBytesInfo();
				info.hashId = card.hashId;
				info.isTransactionImage = false;
				new GetImageBytesAsyncTask(callBack, info, false, false)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}

		} else {
			this.noCards.setVisibility(View.VISIBLE);
			this.cardChosenLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void editCardClicked(Card card) {
		// Card editing is not handled on this screen.
	}

	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
	private class NextClickListener implements View.OnClickListener {
		/**
		 * Synchronized on the activity, and it returns at once while processing is set, so a
		 * double tap cannot start two validations. Checks run in this order: card, amount text,
		 * minimum amount, positive amount, front image, back image, card limit. The first failure
		 * shows its dialog and returns.
		 */
		public void onClick(View v) {
			synchronized (DepositFundsActivity.this) {
				if (processing) {
					return;
				}
				if (TransactionManager.getInstance().getCard() == null) {
					ShowAttentionDialog
							.showAttentionDialog(
									DepositFundsActivity.this,
									DepositFundsActivity.class,
									String.format(
											getString(R.string.activity_deposit_funds_choose_card),
											fundingDestinationName),
									getString(R.string.dialog_attention_dismiss_action),
									null, null, null);
					return;
				} else {
					String val;
					try {
						// An empty field, or one with only "$", "," or ".", leaves nothing and
						// goes to the same enter-amount dialog as any exception here.
						val = amount.getText()
								.toString()
								.replace("$", "")
								.replace(",", "")
								.replace(".", "");
						if (val == null || val.length() < 1) {
							throw new RuntimeException("Cannot Get Amount");
						}
					} catch (Exception e) {
						logger.error("Error getting amount", e);
						ShowAttentionDialog
								.showAttentionDialog(
										DepositFundsActivity.this,
										DepositFundsActivity.class,
										getString(R.string.activity_deposit_funds_enter_amount),
										getString(R.string.dialog_attention_dismiss_action),
										null, null, null);
						return;
					}
					TransactionManager.getInstance().setAmount(
							Long.parseLong(val));
					// The amount is rejected only when it is below both minimums, and the dialog
					// shows the smaller one. Example: minimums of 1000 and 2000 pennies. An amount
					// of 500 is rejected with the minimum shown as $10.00, while 1500 passes.
					if(TransactionManager.getInstance().getAmount() < AppPrefs.getInstance().getMinCHeckAmountInMinutes() &&
							TransactionManager.getInstance().getAmount() < AppPrefs.getInstance().getMinCheckAmountInDays()) {
						long amount = AppPrefs.getInstance().getMinCHeckAmountInMinutes();
						if(AppPrefs.getInstance().getMinCheckAmountInDays() < amount) {
							amount = AppPrefs.getInstance().getMinCheckAmountInDays();
						}
						ShowAttentionDialog
								.showAttentionDialog(
										DepositFundsActivity.this,
										DepositFundsActivity.class,
										String.format(
												AppPrefs.getInstance().getMinCheckAmountMessage(DepositFundsActivity.this),
												StringUtils
														.getDollarAmountDisplayStringFromPennyAmount(
																DepositFundsActivity.this,
																amount)),
										getString(R.string.dialog_attention_dismiss_action),
										null, null, null);
						return;
					}
					// An amount of 0 reaches this check only when it is not below both minimums.
					if (TransactionManager.getInstance().getAmount() <= 0) {
						ShowAttentionDialog
								.showAttentionDialog(
										DepositFundsActivity.this,
										DepositFundsActivity.class,
										getString(R.string.activity_deposit_funds_enter_amount),
										getString(R.string.dialog_attention_dismiss_action),
										null, null, null);
						return;
					} else if (!frontPreview.valid || frontPreview.inProgress) {
						ShowAttentionDialog
								.showAttentionDialog(
										DepositFundsActivity.this,
										DepositFundsActivity.class,
										getString(R.string.activity_deposit_funds_front_image),
										getString(R.string.dialog_attention_dismiss_action),
										null, null, null);
						return;
					} else if (!backPreview.valid || backPreview.inProgress) {
						ShowAttentionDialog
								.showAttentionDialog(
										DepositFundsActivity.this,
										DepositFundsActivity.class,
										getString(R.string.activity_deposit_funds_back_image),
										getString(R.string.dialog_attention_dismiss_action),
										null, null, null);
						return;
					} else if (TransactionManager.getInstance().getAmount() > TransactionManager
							.getInstance().getCard().currentCardMax) {
						ShowAttentionDialog.showAttentionDialog(
								DepositFundsActivity.this,
								DepositFundsActivity.class,
								String.format(
										getString(R.string.activity_deposit_funds_amount_exceeds_card_limit),
										fundingDestinationName),
								getString(R.string.dialog_attention_dismiss_action),
								null, null, null);
						return;
					} else {
						// The lock is taken and Next is disabled before validateImages, and that
						// flow's callbacks release it.
						processing = true;
						next.setEnabled(false);
						next.setText("Processing...");
						validateImages();
					}
				}
			}
		}
	}

	/**
	 * Upload flags are set by the upload callbacks. The failed flags are set true when server
	 * validation rejects the images and cleared when a new upload of that side starts. All four go
	 * through the saved state.
	 */
	boolean frontFileUploaded = false;
	boolean backFileUploaded = false;
	boolean frontFileFailed = false;
	boolean backFileFailed = false;

	/**
	 * Appends a blank line and the alternate camera hint to errorMessage. It changes the passed
	 * response and returns that same object; null is passed through unchanged.
	 */
	public MobileStatusResponse appendCameraOptionTextToResponse(final MobileStatusResponse response) {
		if(response != null) {
			String error = response.errorMessage;
			error = error.concat("\r\n\r\n" + getString(R.string.activity_deposit_funds_alternate_camera_available));
			response.errorMessage = error;
		}
		return response;
	}

	public void validateImages() {
		// With no current attempt id, both previews are marked failed and a new attempt is
		// requested; that request's success re-enables Next without validating anything.
		if (TextUtils.isEmpty(TransactionManager.getInstance()
				.getCurrentTransactionAttemptId())) {
			frontPreview.hideProgress(false);
			backPreview.hideProgress(false);
			getNewTransactionAttempt();
		} else {
			// Sends the current attempt id and amount. The location-required callback can trigger
			// onLocationErrorRetry, which re-runs the whole method.
			ValidateImagesRequest request = new ValidateImagesRequest();
			request.transactionAttemptId = TransactionManager.getInstance().getCurrentTransactionAttemptId();
			request.amount = TransactionManager.getInstance().getAmount();
			executeApiCallAsyncTask(new LocationRequiredApiCallAsyncTaskCallback(this) {

				@Override
				protected void onSuccess(MobileStatusResponse response) {
					ValidateImagesResponse validateResult = (ValidateImagesResponse) response;
					if (validateResult.isImageValid) {
						persistTransactionAndGetFees();
					} else {
						// A rejected validation returns an attempt id that is added to the attempt
						// list. Both sides are marked failed, so the user must retake them before
						// Next passes again.
						TransactionManager.getInstance()
								.getAttemptIds()
								.add(validateResult.transactionAttemptId);
						frontPreview.hideProgress(false);
						backPreview.hideProgress(false);
						frontFileFailed = true;
						backFileFailed = true;
						processing = false;
						setNextText();
					}
				}
				@Override
				protected void onFailure(MobileStatusResponse response) {
					// The alternate camera hint is added only for codes other than -1337, 11103
					// and -1338, and only when the build lets the user choose another camera.
					if (response.errorCode != -1337
							&& response.errorCode != 11103
							&& response.errorCode != -1338
							&& !InstanceManager.getBuildConfigs().isIngoCameraRequired()) {
						response = appendCameraOptionTextToResponse(response);
					}
					// For code 50400, Next stays locked and dismissing the dialog cancels the
					// transaction with the CANCEL_BEFORE_CHECK location.
					if (response.errorCode == 50400) {
						ShowAttentionDialog
								.showAttentionDialog(
										getActivity(),
										getActivity().getClass(),
										response.errorMessage,
										getActivity().getString(
												R.string.dialog_attention_dismiss_action),
										new DismissDialogOnClickListener.FollowUpActionListener() {
											@Override
											public void onClick(View view) {
												sendCancelTransactionRequest(
														getCancellingWhere(),
														null);
											}
										}, null, null);
					} else {
						super.onFailure(response);
						try {
							// If the failure response is not a ValidateImagesResponse, the cast
							// throws, and a new attempt is requested quietly with showError false.
							ValidateImagesResponse validateResult = (ValidateImagesResponse) response;
							TransactionManager.getInstance()
									.getAttemptIds()
									.add(validateResult.transactionAttemptId);
						} catch (Exception e) {
							logger.error( "Could not convert response to Validate Images Response", e);
							getNewTransactionAttempt(false);
						}
						frontPreview.hideProgress(false);
						backPreview.hideProgress(false);
						frontFileFailed = true;
						backFileFailed = true;
						processing = false;
						setNextText();

					}
				}
				@Override
				protected void onLocationErrorRetry() {
					validateImages();
				}
			}, request);
		}
	}

	@Override
	protected void gatherViews() {
		root = (RelativeLayout) findViewById(R.id.activity_deposit_funds_root);
		logo = (ImageView) findViewById(R.id.activity_deposit_funds_logo);
		cancel = (IngoButton) findViewById(R.id.activity_deposit_funds_cancel);
		next = (IngoButton) findViewById(R.id.activity_deposit_funds_next);
		amount = (EditText) findViewById(R.id.activity_deposit_funds_amount_edit_text);
		frontPreview = (CheckPreviewView) findViewById(R.id.activity_deposit_funds_check_preview_front);
		backPreview = (CheckPreviewView) findViewById(R.id.activity_deposit_funds_check_preview_back);
		cardRootLayout = (LinearLayout) findViewById(R.id.activity_deposit_funds_card_root);
		noCards = (TextView) findViewById(R.id.activity_deposit_funds_no_card);
		cardHeader = (IngoTextView) findViewById(R.id.activity_deposit_funds_card_header);
		limit = (IngoTextView) findViewById(R.id.activity_deposit_funds_card_limit);
		cardChosenLayout = (LinearLayout) findViewById(R.id.activity_deposit_funds_card_chosen_layout);
		thumbnail = (ImageView) findViewById(R.id.activity_deposit_funds_card_thumbnail);
		info = (ImageView) findViewById(R.id.activity_deposit_funds_info_icon);
		rewardsLayout = findViewById(R.id.activity_deposit_funds_reward_layout);
		rewardsText = (IngoTextView) findViewById(R.id.activity_deposit_funds_reward_text);
		cardRootHeader = (IngoTextView) findViewById(R.id.activity_deposit_funds_to_header);
	}

	@Override
	protected void applyBranding() {
		super.applyBranding();
		IngoBranding branding = IngoBranding.getInstance();
		// The branding color is set first. A background drawable named by branding replaces it
		// when the resource exists. A missing name makes getIdentifier return 0, so getDrawable
		// throws, the error is logged and the color stays.
		this.root
				.setBackgroundColor(ColorUtils
						.convertStringColorToInt(branding
								.getContentBackgroundColor()));
		try {
			Drawable background = getResources()
					.getDrawable(
							getResources().getIdentifier(
									branding.getContentBackgroundImage(),
									"drawable",
									getApplicationContext().getPackageName()));
			root.setBackgroundDrawable(background);
		} catch (Exception e) {
			logger.error("Could not find partner background", e);
		}
		try {
			// Only Resources.NotFoundException is caught here, unlike the broader catch used for
			// the background.
			Drawable topLogo = getResources().getDrawable(
					getResources().getIdentifier(branding.getPartnerLogo(),
							"drawable",
							getApplicationContext().getPackageName()));
			logo.setImageDrawable(topLogo);
		} catch (Resources.NotFoundException e) {
			logger.error("Could not find partner logo", e);
		}
	}

	@Override
	public void sendCancelTransactionRequest(String where, String subReason) {
		// Cancelling also deletes the external capture files through cleanFiles.
		super.sendCancelTransactionRequest(where, subReason);
		this.cleanFiles();
	}

	@Override
	public String getCancellingWhere() {
		return "CANCEL_BEFORE_CHECK";
	}

	private class FrontPreviewClickListener implements
			View.OnClickListener {
		/**
		 * Waits 100 ms, then asks for camera permission through Dexter. If it is granted, the
		 * front is captured either by the capture experience with doctype "front" or by
		 * AutomaticCameraActivity with picture type 0. Both use request code 1. If it is denied,
		 * the configurable listener shows the configured camera denied title and message.
		 */
		public void onClick(View v) {
			System.gc();
			frontPreview.postDelayed(new Runnable() {
				@Override
				public void run() {
					Dexter.withContext(DepositFundsActivity.this)
							.withPermission(Manifest.permission.CAMERA)
							.withListener(new ConfigurablePermissionListener(response -> {
								if(isImageCaptureExperienceEnabled()) {
									final Map<String, Object> bundle = new LinkedHashMap<>();
									addMiSnapBrandingParams(bundle);
									bundle.put("doctype", "front");
									getImageCaptureExperience().startImageCapture(
											DepositFundsActivity.this,
											1,
											bundle);
								} else {
									isUsingIngoCamera = true;
									Intent myIntent = new Intent(
											DepositFundsActivity.this,
											AutomaticCameraActivity.class);
									myIntent.putExtra(
											"com.tordaria.ingosdk.android.extraactivity_camera_picture_type",
											0);
									myIntent.putExtra(
											"com.tordaria.ingosdk.android.extra.orientation",
											0);
									startActivityForResult(
											myIntent,
											1);
								}
								return null;
							}, DepositFundsActivity.this,
									InstanceManager.getBuildConfigs().getDialogTitlePermissionDeniedCamera(),
									InstanceManager.getBuildConfigs().getDialogMessagePermissionDeniedCamera(),
									R.string.dialog_attention_dismiss_action,
									() -> null, true))
							.check();
				}
			}, 100);
		}
	}

	private void storeFrontImageJpg(String filePath) {
		// Any running front upload is cancelled first, so only the newest capture finishes and
		// sets the flags.
		if (frontTask != null
				&& frontTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			frontTask.cancel(true);
		}
		this.frontFileFailed = false;

		StoreImageBytesApiCallAsyncTask.StoreImageBytesInfo info = new StoreImageBytesApiCallAsyncTask.StoreImageBytesInfo();
		// Side 0 is the front. The image is sent as color and not void, and it is tied to the
		// current attempt id and transaction id read at this moment.
		info.imageSide = 0;
		info.imageType = 0;
		info.isColor = true;
		info.isVoid = false;
		info.transactionAttemptId = TransactionManager.getInstance()
				.getCurrentTransactionAttemptId();
		info.transactionId = TransactionManager.getInstance()
				.getTransactionId();
		info.imageFile = new File(filePath);
		this.frontTask = new StoreImageBytesApiCallAsyncTask(
				new BaseApiCallAsyncTaskCallback(this) {
					@Override
					protected void onFailure(MobileStatusResponse response) {
						// The server message is replaced with the generic upload error before the
						// base class shows it, and the preview is marked invalid.
						response.errorMessage = getString(R.string.image_upload_error);
						super.onFailure(response);
						frontPreview.hideProgress(false);
						frontFileUploaded = false;
					}

					@Override
					protected void onSuccess(MobileStatusResponse response) {
						frontFileUploaded = true;
						frontPreview.hideProgress(true);
					}

				}, info, false, false);

		// The info is passed in the constructor, so execute gets an empty array.
		frontTask.execute(new StoreImageBytesApiCallAsyncTask.StoreImageBytesInfo[] {});
	}

	private class BackPreviewClickListener implements
			View.OnClickListener {
		/**
		 * Same flow as the front listener, but for the back: doctype "back", picture type 1 and
		 * request code 2, which onActivityResult routes to the back preview.
		 */
		public void onClick(View v) {
			System.gc();
			backPreview.postDelayed(new Runnable() {
				@Override
				public void run() {
					Dexter.withContext(DepositFundsActivity.this)
							.withPermission(Manifest.permission.CAMERA)
							.withListener(new ConfigurablePermissionListener(response -> {
								if(isImageCaptureExperienceEnabled()) {
									final Map<String, Object> bundle = new LinkedHashMap<>();
									addMiSnapBrandingParams(bundle);
									bundle.put("doctype", "back");

									getImageCaptureExperience().startImageCapture(
											DepositFundsActivity.this,
											2,
											bundle);
								} else {
									isUsingIngoCamera = true;
									Intent myIntent = new Intent(
											DepositFundsActivity.this,
											AutomaticCameraActivity.class);
									myIntent.putExtra(
											"com.tordaria.ingosdk.android.extraactivity_camera_picture_type",
											1);
									myIntent.putExtra(
											"com.tordaria.ingosdk.android.extra.orientation",
											0);
									startActivityForResult(
											myIntent,
											2);
									}
								return null;
							}, DepositFundsActivity.this,
									InstanceManager.getBuildConfigs().getDialogTitlePermissionDeniedCamera(),
									InstanceManager.getBuildConfigs().getDialogMessagePermissionDeniedCamera(),
									R.string.dialog_attention_dismiss_action,
									() -> null, true))
							.check();
				}
			}, 100);
		}
	}

	/**
	 * Back counterpart of storeFrontImageJpg, with side 1. Its flags and the back preview change
	 * the same way as the front's.
	 */
	private void storeBackImageJpg(String filePath) {
		if (backTask != null
				&& backTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			backTask.cancel(true);
		}
		backFileFailed = false;

		StoreImageBytesApiCallAsyncTask.StoreImageBytesInfo info = new StoreImageBytesApiCallAsyncTask.StoreImageBytesInfo();
		info.imageSide = 1;
		info.imageType = 0;
		info.isColor = true;
		info.isVoid = false;
		info.transactionAttemptId = TransactionManager.getInstance()
				.getCurrentTransactionAttemptId();
		info.transactionId = TransactionManager.getInstance()
				.getTransactionId();
		info.imageFile = new File(filePath);
		backTask = new StoreImageBytesApiCallAsyncTask(
				new BaseApiCallAsyncTaskCallback(this) {
					@Override
					protected void onFailure(MobileStatusResponse response) {
						response.errorMessage = getString(R.string.image_upload_error);
						super.onFailure(response);
						backPreview.hideProgress(false);
						backFileUploaded = false;
					}

					@Override
					protected void onSuccess(MobileStatusResponse response) {
						backPreview.hideProgress(true);
						backFileUploaded = true;
					}

				}, info, false, false);

		backTask.execute(new StoreImageBytesApiCallAsyncTask.StoreImageBytesInfo[] {});
	}

	private void getNewTransactionAttempt() {
		this.getNewTransactionAttempt(true);
	}

	/**
	 * Requests a new attempt using only the transaction id. On success, the new id is added to the
	 * attempt list and Next is unlocked. On failure with showError, the user can retry, which
	 * always shows errors, or cancel the transaction with no location. With showError false,
	 * failures are silent.
	 */
	private void getNewTransactionAttempt(final boolean showError) {
		BaseApiCallAsyncTaskCallback callback = new BaseApiCallAsyncTaskCallback(this) {
			@Override
			protected void onFailure(MobileStatusResponse response) {
				if (showError) {
					ShowAttentionDialog
							.showAttentionDialog(
									getActivity(),
									getActivity().getClass(),
									response.errorMessage,
									getActivity()
											.getString(
													R.string.dialog_attention_retry_action),
									new DismissDialogOnClickListener.FollowUpActionListener() {
										@Override
										public void onClick(View view) {
											getNewTransactionAttempt();
										}
									},
									getString(R.string.dialog_attention_cancel_transaction),
									new DismissDialogOnClickListener.FollowUpActionListener() {
										@Override
										public void onClick(View view) {
											sendCancelTransactionRequest(null, null);
										}
									});
				}
			}

			@Override
			protected void onSuccess(MobileStatusResponse response) {
				CreateTransactionAttemptResponse resp = (CreateTransactionAttemptResponse) response;
				TransactionManager.getInstance().getAttemptIds()
						.add(resp.value);
				processing = false;
				setNextText();
			}
		};
		CreateTransactionAttemptRequest req = new CreateTransactionAttemptRequest();
		req.transactionId = TransactionManager.getInstance()
				.getTransactionId();
		executeApiCallAsyncTask(callback, req);
	}

	/**
	 * The missing-attempt guard works as in validateImages. The request carries the transaction id
	 * and amount, and onLocationErrorRetry repeats the whole call.
	 */
	private void persistTransactionAndGetFees() {
		if (TextUtils.isEmpty(TransactionManager.getInstance()
				.getCurrentTransactionAttemptId())) {
			frontPreview.hideProgress(false);
			backPreview.hideProgress(false);
			getNewTransactionAttempt();
		} else {

			PersistTransactionAndGetFeeRequest request = new PersistTransactionAndGetFeeRequest();
			request.transactionId = TransactionManager.getInstance().getTransactionId();
			request.amount = TransactionManager.getInstance().getAmount();

			executeApiCallAsyncTask(new LocationRequiredApiCallAsyncTaskCallback(this) {

				@Override
				protected void onSuccess(MobileStatusResponse response) {
					// The persist response is stored first, so it is available even when the
					// rewards step that follows fails.
					PersistStatusResponse result = (PersistStatusResponse) response;
					TransactionManager.getInstance().setPersistStatusResponse(
							result);

					if (rewardIds != null && rewardIds.length != 0) {
						String restUrl = InstanceManager.getBuildConfigs().getRestURL();
						String transactionId = TransactionManager.getInstance().getTransactionId();
						// The rewards path is joined directly onto the REST base, so the base
						// needs a trailing slash. For example, base "R/" and transaction "42" give
						// "R/Transactions/42/CampaignRewards/Apply".
						String host = restUrl + "Transactions/" + transactionId + "/CampaignRewards/Apply";
						CampaignRewardsIdsRequest req = new CampaignRewardsIdsRequest();
						req.campaignRewardIds = rewardIds;
						req.cardId = TransactionManager.getInstance()
								.getCard().cardId;

						BaseApiCallAsyncTaskCallback callback = new BaseApiCallAsyncTaskCallback(
								DepositFundsActivity.this) {
							@Override
							protected void onSuccess(
									MobileStatusResponse response) {
								// The apply call's response replaces the stored persist response
								// before moving on. If it fails, the dialog cancels the
								// transaction.
								PersistStatusResponse result = (PersistStatusResponse) response;
								TransactionManager.getInstance().setPersistStatusResponse(
										result);
								launchFundsTiming();
							}
	
							@Override
							protected void onFailure(
									MobileStatusResponse response) {
								ShowAttentionDialog
										.showAttentionDialog(
												getActivity(),
												getActivity().getClass(),
												response.errorMessage,
												getActivity()
														.getString(
																R.string.dialog_attention_dismiss_action),
												new DismissDialogOnClickListener.FollowUpActionListener() {
													@Override
													public void onClick(View view) {
														sendCancelTransactionRequest(
																getCancellingWhere(),
																null);
													}
												}, null, null);
							}
						};
						CustomApiCallAsyncTask customTask = new CustomApiCallAsyncTask(
								callback, req, host, true);
						req.showProgressMessage = true;
						executeAsyncTask(callback, customTask);
					} else {
						launchFundsTiming();
					}
				}

				@Override
				protected void onFailure(final MobileStatusResponse response) {
					ShowAttentionDialog.showAttentionDialog(getActivity(),
							getActivity().getClass(), response.errorMessage,
							getActivity().getString(R.string.dialog_attention_dismiss_action),
							new DismissDialogOnClickListener.FollowUpActionListener() {
								@Override
								public void onClick(View view) {
									// When the dialog closes, code -1338 keeps the screen and
									// unlocks Next for another try. Any other code resets
									// TransactionManager and closes the activity.
									if (response.errorCode == -1338) {
										processing = false;
										setNextText();
									} else {
										TransactionManager.reset();
										finish();
									}
								}
							}, null, null);
				}
				
				@Override
				protected void onLocationErrorRetry() {
					persistTransactionAndGetFees();
				}
			}, request);
		}
	}

	/**
	 * Forwards the reward ids, deletes the external captures, starts funds timing with request
	 * code 32 and finishes, so this screen is not returned to.
	 */
	private void launchFundsTiming() {
		Intent myIntent = new Intent(this, FundsTimingActivity.class);
		myIntent.putExtra("com.tordaria.ingosdk.android.extra.rewards", rewardIds);
		this.cleanFiles();
		startActivityForResult(myIntent, 32);
		finish();
	}

	/**
	 * The warning cannot be dismissed by back or an outside tap. Its cancel button sets the
	 * spinner back to the first choice, and its OK button keeps the current selection.
	 */
	public void showCameraWarningDialog() {
		Dialog frag = ShowAttentionDialog
				.showAttentionDialog(
						this,
						DepositFundsActivity.class,
						this.getString(R.string.activity_deposit_funds_alternate_camera_warning),
						this.getString(R.string.cancel),
						new DismissDialogOnClickListener.FollowUpActionListener() {
							@Override
							public void onClick(View view) {
								((Spinner)findViewById(R.id.activity_deposit_funds_cam_select_spinner)).setSelection(0);
							}
						}, this.getString(R.string.dialog_ok_action), null);
		frag.setCancelable(false);
	}

	/**
	 * Until layout gives the preview a width, it retries every 140 ms. It then reads only the
	 * image bounds and decodes with inSampleSize equal to image width divided by view width,
	 * truncated. Example: 3000 px on a 600 px view gives 5; an image narrower than the view gives
	 * 0, which the decoder treats as 1. A null decode marks the preview failed.
	 */
	private void showFrontPreviewFromPath(final String path) {
		if (frontPreview.getMeasuredWidth() == 0) {
			frontPreview.postDelayed(new Runnable() {
				@Override
				public void run() {
					showFrontPreviewFromPath(path);
				}
			}, 140);
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// Records the path so that onSaveInstanceState stores the image that is actually
			// shown.
			frontFilePath = path;
			BitmapFactory.decodeFile(frontFilePath, options);
			double ratio = (double) options.outWidth
					/ (double) frontPreview.getMeasuredWidth();
			options.inJustDecodeBounds = false;
			options.inSampleSize = (int) ratio;
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			if (bitmap != null) {
				frontPreview.showBitmap(bitmap);
				frontPreview.hideProgress(true);
				frontPreview.hideTextAndCamera();
			} else {
				frontPreview.hideProgress(false);
			}
		}
	}

	/**
	 * Back counterpart of showFrontPreviewFromPath. It uses the same 140 ms retry and width-based
	 * sample size, and it records backFilePath.
	 */
	private void showBackPreviewFromPath(final String path) {
		if (backPreview.getMeasuredWidth() == 0) {
			backPreview.postDelayed(new Runnable() {
				@Override
				public void run() {
					showBackPreviewFromPath(path);
				}
			}, 140);
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			backFilePath = path;
			BitmapFactory.decodeFile(backFilePath, options);
			double ratio = (double) options.outWidth
					/ (double) backPreview.getMeasuredWidth();
			options.inJustDecodeBounds = false;
			options.inSampleSize = (int) ratio;
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			if (bitmap != null) {
				backPreview.showBitmap(bitmap);
				backPreview.hideProgress(true);
				backPreview.hideTextAndCamera();
			} else {
				backPreview.hideProgress(false);
			}
		}
	}

	private class RewardsClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showRewardsList();
		}
	}

	/**
	 * Uses the same "dialog" tag as showRewardsList, so opening the card pager replaces an open
	 * rewards dialog, and the reverse.
	 */
	private class CardPagerClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			Fragment prev = getSupportFragmentManager().findFragmentByTag(
					"dialog");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);

			// Create and show the dialog.
			DialogFragment newFragment = CardPagerDialogFragment.newInstance();
			newFragment.show(ft, "dialog");
		}
	}

}
