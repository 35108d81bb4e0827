/*
 * Shows the fee table for a pending transaction and lets the user pick one of two funding speeds,
 * kept in transactionType as 100 (minutes) or 200 (days), or 0 until a choice is made. Each
 * selection redraws the fee rows from the persisted status response held by TransactionManager:
 * setupFees picks the ProcessingFee entry whose type matches and shows either a single fee column
 * or a government/other pair. Confirm checks the amount against the chosen speed's minimum and
 * then opens an approval dialog with request code 1117, and onDismiss starts processTransaction
 * when that dialog succeeds. An optional promo call replaces the stored status response and
 * redraws the fees.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.asynctask.callback.ProcessTransactionApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.model.Fee;
import com.tordaria.ingosdk.android.http.json.model.ProcessingFee;
import com.tordaria.ingosdk.android.http.json.request.AddPromoRequest;
import com.tordaria.ingosdk.android.http.json.request.ProcessTransactionRequest;
import com.tordaria.ingosdk.android.http.json.response.PersistStatusResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.TransactionManager;
import com.tordaria.ingosdk.android.persistent.AppPrefs;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.ui.fragment.UponCheckApprovalDialogFragment;
import com.tordaria.ingosdk.android.ui.view.IngoButton;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;
import com.tordaria.ingosdk.android.util.ColorUtils;
import com.tordaria.ingosdk.android.util.Logger;
import com.tordaria.ingosdk.android.util.StringUtils;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * This screen lets the user choose how quickly the funds become available, in minutes (100) or in days (200),
 * and presents the fees associated with each option. A promotional code input is shown when the build config enables it.
 */
public class FundsTimingActivity extends TransactionActivity {

	private static final Logger logger = new Logger(FundsTimingActivity.class);

	// FIELDS
	private int transactionType;
	// UI FIELDS
	RelativeLayout root;
	ImageView logo;
	/**
	 * Tappable containers for the two speeds; the matching check image beside each shows which one
	 * is selected.
	 */
	RelativeLayout inMinutes;
	RelativeLayout inDays;
	ImageView inMinutesCheck;
	TextView inDaysSubheader;
	ImageView inDaysCheck;
	IngoButton cancel;
	IngoButton confirm;
	IngoTextView promoApplied;
	EditText promotionEditText;
	IngoTextView applyPromo;
	TableRow promoRow;
	TableRow classificationRow;
	/**
	 * The fee table has two columns: government holds the fee with feeType 0, and other holds the
	 * remaining fee, or the only fee when a single column is shown.
	 */
	IngoTextView governmentAmount;
	IngoTextView otherAmount;
	IngoTextView governmentFee;
	IngoTextView otherFee;
	IngoTextView totalGovernment;
	IngoTextView totalOther;
	IngoTextView governmentPromo;
	IngoTextView otherPromo;
	/**
	 * Visible only while two different fees are shown side by side.
	 */
	IngoTextView checkTypeDetermined;

	@Override
	protected void initOnCreate(Bundle bundle) {
		setContentView(R.layout.activity_funds_timing);

		// The title is chosen in this order: the build-config override, then the screen title
		// saved in preferences, then the string resource.
		String actionBarTitle = InstanceManager.getBuildConfigs().getOverrideString("SCREEN_TITLE_FUNDS_TIMING");
		if (actionBarTitle == null || TextUtils.isEmpty(actionBarTitle)) {
			actionBarTitle = AppPrefs.getInstance().getScreenTitle(this);
		}
		final String defaultActionBarTitle = getString(R.string.activity_funds_timing_title);
		if (TextUtils.isEmpty(actionBarTitle)) {
			actionBarTitle = defaultActionBarTitle;
		}
		setActionBarTitle(actionBarTitle);
		// initFields may already select a speed from the build config, and the saved-state check
		// below runs after it, so a restored choice replaces that default.
		initFields();
		// A rebuilt screen (a rotation, a restored process) keeps the speed that the user chose.
		if (bundle != null && bundle.getInt("transactionType") == 200) {
			selectInDays();
		} else if (bundle != null && bundle.getInt("transactionType") == 100) {
			selectInMinutes();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves 0, 100 or 200. On restore, 0 matches neither branch in initOnCreate, so the screen
		// stays unselected or keeps the build-config default.
		outState.putInt("transactionType", transactionType);
	}

	@Override
	protected void gatherViews() {
		// Each cast must match the view type declared in the layout, or a ClassCastException is
		// thrown here.
		root = (RelativeLayout) findViewById(R.id.activity_funds_timing_root);
		logo = (ImageView) findViewById(R.id.activity_funds_timing_logo);
		inMinutes = (RelativeLayout) findViewById(R.id.activity_funds_timing_in_minutes_container);
		inDays = (RelativeLayout) findViewById(R.id.activity_funds_timing_in_days_container);
		inMinutesCheck = (ImageView) findViewById(R.id.activity_funds_timing_in_minutes_check);
		inDaysSubheader = (TextView) findViewById(R.id.activity_funds_timing_in_days_sub_header);
		inDaysCheck = (ImageView) findViewById(R.id.activity_funds_timing_in_days_check);
		cancel = (IngoButton) findViewById(R.id.activity_funds_timing_cancel);
		confirm = (IngoButton) findViewById(R.id.activity_funds_timing_confirm);
		promoApplied = (IngoTextView) findViewById(R.id.activity_funds_timing_promo_applied_text);
		promotionEditText = (EditText) findViewById(R.id.activity_funds_timing_promo_input);
		applyPromo = (IngoTextView) findViewById(R.id.activity_funds_timing_apply_promo);
		promoRow = (TableRow) findViewById(R.id.activity_funds_timing_promo_row);
		classificationRow = (TableRow) findViewById(R.id.activity_funds_timing_classification_header_row);
		governmentAmount = (IngoTextView) findViewById(R.id.activity_funds_timing_check_amount_government);
		otherAmount = (IngoTextView) findViewById(R.id.activity_funds_timing_check_amount_other);
		governmentFee = (IngoTextView) findViewById(R.id.activity_funds_timing_check_fee_government);
		otherFee = (IngoTextView) findViewById(R.id.activity_funds_timing_check_fee_other);
		totalGovernment = (IngoTextView) findViewById(R.id.activity_funds_timing_total_government);
		totalOther = (IngoTextView) findViewById(R.id.activity_funds_timing_total_other);
		governmentPromo = (IngoTextView) findViewById(R.id.activity_funds_timing_government_promo);
		otherPromo = (IngoTextView) findViewById(R.id.activity_funds_timing_other_promo);
		checkTypeDetermined = (IngoTextView) findViewById(R.id.activity_funds_timing_check_type_determined);
	}

	@Override
	protected void applyBranding() {
		super.applyBranding();
		// BACKGROUND BUILDER
		IngoBranding brandingInstance = IngoBranding.getInstance();
		// The colour is set first as a fallback, and it stays in place if the named background
		// drawable cannot be resolved below.
		root.setBackgroundColor(ColorUtils.convertStringColorToInt(brandingInstance.getContentBackgroundColor()));
		// Any failure to resolve or load the named drawable is logged, and the screen keeps the
		// plain background colour.
		try {
			Drawable contentImage =
				getResources().getDrawable(getResources().getIdentifier(brandingInstance.getContentBackgroundImage(), "drawable", getApplicationContext().getPackageName()));
			root.setBackgroundDrawable(contentImage);
		} catch (Exception e) {
			logger.error("Could not find partner background", e);
		}
		// LOGO BUILDER
		try {
			Drawable partnerLogo =
				getResources().getDrawable(getResources().getIdentifier(IngoBranding.getInstance().getPartnerLogo(), "drawable", getApplicationContext().getPackageName()));
			logo.setImageDrawable(partnerLogo);
		} catch (Resources.NotFoundException e) {
			logger.error("Could not find partner logo", e);
		}
		String selectedIndicator = IngoBranding.getInstance().getSuccessSelectedIndicatorImage();
		if (selectedIndicator != null && !selectedIndicator.isEmpty()) {
			int selectedIndicatorId = getResources().getIdentifier(selectedIndicator, "drawable", getPackageName());
			inDaysCheck.setImageResource(selectedIndicatorId);
			inMinutesCheck.setImageResource(selectedIndicatorId);
		}
	}

	private void initFields() {
		// Both speed containers switch the selection first and then report the switch, so a
		// failure in the analytics call only logs and leaves the new selection in place.
		inMinutes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectInMinutes();
				try {
					InstanceManager.getGoogleAnalyticsHelper().feeTypeSwitched(FundsTimingActivity.this);
				} catch (Exception e) {
					logger.error("Error reporting event");
				}
			}
		});
		
		inDays.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectInDays();
				try {
					InstanceManager.getGoogleAnalyticsHelper().feeTypeSwitched(FundsTimingActivity.this);
				} catch (Exception e) {
					logger.error("Error reporting event");
				}
			}
		});
		
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showCancelDialog();
			}
		});
		
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The transaction amount and the minimum are in the same unit, the pennies that
				// the display formatter converts. For example, an amount of 1500 against a days
				// minimum of 2000 shows the days message, with 2000 formatted as dollars filling
				// its placeholder.
				if (transactionType == 200 && (TransactionManager.getInstance().getAmount() < AppPrefs.getInstance().getMinCheckAmountInDays())) {
					ShowAttentionDialog.showAttentionDialog(FundsTimingActivity.this, FundsTimingActivity.class, 
															String.format(AppPrefs.getInstance().getMinCheckAmountInDaysMessage(FundsTimingActivity.this), 
																		  StringUtils.getDollarAmountDisplayStringFromPennyAmount(FundsTimingActivity.this, AppPrefs.getInstance().getMinCheckAmountInDays())), 
															getString(R.string.dialog_attention_dismiss_action), null, null, null);
				} else {
					// Reached for speed 100 or 0; with 0 this test is false, so the flow falls
					// through to the selection check below.
					if (transactionType == 100 && (TransactionManager.getInstance().getAmount() < AppPrefs.getInstance().getMinCHeckAmountInMinutes())) {
						ShowAttentionDialog.showAttentionDialog(FundsTimingActivity.this, FundsTimingActivity.class, 
																String.format(AppPrefs.getInstance().getMinCheckAmountInMinutesMessage(FundsTimingActivity.this), 
																			  StringUtils.getDollarAmountDisplayStringFromPennyAmount(FundsTimingActivity.this, AppPrefs.getInstance().getMinCHeckAmountInMinutes())), 
				                            		   							  getString(R.string.dialog_attention_dismiss_action), null, null, null);
					} else {
						// 0 means no speed has been chosen yet.
						if (transactionType != 0) {
							FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
							// Removing any existing fragment tagged "dialog" stops a repeated tap
							// from stacking two approval dialogs.
							Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
							if (prev != null) {
							    ft.remove(prev);
							}
		
							// Adding the transaction to the back stack lets the back button pop
							// the dialog.
							ft.addToBackStack(null);
		
						    // Create and show the dialog.
		                    int speedType = (transactionType == 200 ? 200 : 100);
		                    // Request code 1117 comes back through onDismiss, which calls
		                    // processTransaction on success. getSelectedFees supplies the fee list
		                    // for the current speed, or null if the stored response has no entry
		                    // for it.
		                    DialogFragment newFragment = UponCheckApprovalDialogFragment.newInstance(1117, getSelectedFees(), speedType);
		                    newFragment.show(ft, "dialog");
						} else {
							// ATTENTION DIALOG
							ShowAttentionDialog.showAttentionDialog(FundsTimingActivity.this, FundsTimingActivity.class, getString(R.string.activity_funds_timing_please_select_timing),
																	getString(R.string.dialog_attention_dismiss_action), null, null, null);
						}
					}
				}
			}
		});

		//Hide/show the Promotional Code view if it is needed
		if(InstanceManager.getBuildConfigs() != null && InstanceManager.getBuildConfigs().isPromotionCodeInputVisible()){
			findViewById(R.id.fragment_funds_timing_promotional_code_header).setVisibility(View.VISIBLE);
			findViewById(R.id.fragment_funds_timing_promotional_code_layout).setVisibility(View.VISIBLE);
			
			applyPromo.setOnClickListener(new OnClickListener() {
	
				@Override
				public void onClick(View v) {
					// A speed is required because the fees in the promo response are filtered by
					// transactionType when they are redrawn.
					if (transactionType != 0) {
						BaseApiCallAsyncTaskCallback callback = new BaseApiCallAsyncTaskCallback(FundsTimingActivity.this) {
	
							@Override
							protected void onSuccess(MobileStatusResponse response) {
								// On success the input and apply button are hidden, so a second
								// code cannot be entered. The cast assumes the promo call answers
								// with a PersistStatusResponse.
								promoApplied.setVisibility(View.VISIBLE);
								promotionEditText.setVisibility(View.GONE);
								applyPromo.setVisibility(View.GONE);
								PersistStatusResponse persistStatusResponse = (PersistStatusResponse) response;
								// Storing the new response makes later speed switches,
								// getSelectedFees and the approval dialog use the promo-adjusted
								// fees.
								TransactionManager.getInstance().setPersistStatusResponse(persistStatusResponse);
								setupFees(persistStatusResponse);
								InstanceManager.getGoogleAnalyticsHelper().promoSuccess(FundsTimingActivity.this);
							}
	
							@Override
							protected void onFailure(MobileStatusResponse response) {
								super.onFailure(response);
								InstanceManager.getGoogleAnalyticsHelper().promoFailure(FundsTimingActivity.this);
							}
						};
	
						// API Request parameters
						AddPromoRequest request = new AddPromoRequest();
						// The request carries the card and transaction from TransactionManager.
						// The code is trimmed, so surrounding spaces are not sent.
						request.cardId = TransactionManager.getInstance().getCard().cardId;
						request.transactionId = TransactionManager.getInstance().getTransactionId();
						request.promoCode = promotionEditText.getText().toString().trim();
	
						// Execute call
						executeApiCallAsyncTask(callback, request);
						// Recorded as soon as the call is started, before its outcome is known.
						InstanceManager.getGoogleAnalyticsHelper().attemptedPromo(FundsTimingActivity.this);
					} else {
						// ATTENTION DIALOG
						ShowAttentionDialog.showAttentionDialog(FundsTimingActivity.this, FundsTimingActivity.class, getString(R.string.activity_funds_timing_please_select_timing),
																getString(R.string.dialog_attention_dismiss_action), null, null, null);
					}
				}
			});

		} else {

			findViewById(R.id.fragment_funds_timing_promotional_code_header).setVisibility(View.GONE);
			findViewById(R.id.fragment_funds_timing_promotional_code_layout).setVisibility(View.GONE);
		}
		
		// Set in 10 day 15 minute date
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		// Adding to DAY_OF_YEAR rolls over into later months and years; for example, day 28 of a
		// 30-day month plus 10 days lands on day 8 of the next month.
		c.add(Calendar.DAY_OF_YEAR, 10);
		c.add(Calendar.MINUTE, 15);
		// The month name comes from the default locale's symbols, indexed by the zero-based
		// Calendar.MONTH, so index 0 is the first month.
		String month = new DateFormatSymbols().getMonths()[c.get(Calendar.MONTH)];
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		// The "hh:mm a" pattern gives 12-hour time; for example, 1:30 PM now becomes 01:45 PM, ten
		// days later.
		SimpleDateFormat sf = new SimpleDateFormat("hh:mm a");
		String time = sf.format(c.getTime());
		inDaysSubheader.setText("(on " + month + " " + day + " after " + time + ")");

		// DEFAULT THE SCREEN BEFORE A TIMING IS SELECTED
		initFees();

		// The build config can preselect a speed. Values other than 100 and 200 leave the screen
		// unselected.
		if (InstanceManager.getBuildConfigs() != null) {
			if (InstanceManager.getBuildConfigs().getFundsTimingSelection() == 200) {
				// runOnUiThread runs the action at once when called on the UI thread, and
				// otherwise posts it to that thread.
				runOnUiThread(new Runnable() {
	
					@Override
					public void run() {
						selectInDays();
					}
				});
			} else if (InstanceManager.getBuildConfigs().getFundsTimingSelection() == 100) {
				runOnUiThread(new Runnable() {
	
					@Override
					public void run() {
						selectInMinutes();
					}
				});
			}
		}
		
		if(getIntent() != null) {
			String[] rewards = getIntent().getStringArrayExtra("com.tordaria.ingosdk.android.extra.rewards");

			// A non-empty rewards array relabels the promo section as rewards and hides the code
			// input. This runs after the promo setup above, so it overrides those labels.
			if(rewards != null && rewards.length > 0) {
				
				// Update labels so it displays rewards vs promos
				promoApplied.setVisibility(View.VISIBLE);
				promotionEditText.setVisibility(View.GONE);
				applyPromo.setVisibility(View.GONE);
				promoApplied.setText(getString(R.string.fragment_funds_timing_reward_code_applied));
				TextView rewardAppliedLabel = (TextView) findViewById(R.id.activity_funds_timing_promo_label);
				rewardAppliedLabel.setText(getString(R.string.fragment_funds_timing_reward));
				TextView promotionalCodeHeader = (TextView) findViewById(R.id.fragment_funds_timing_promotional_code_header);
				promotionalCodeHeader.setText(getString(R.string.rewards));
			}	
		}
		
	}
	
	/**
	 * Called only from onDismiss after the 1117 approval dialog succeeds.
	 */
	private void processTransaction() {
		ProcessTransactionApiCallAsyncTaskCallback callback = new ProcessTransactionApiCallAsyncTaskCallback(FundsTimingActivity.this);

		// API Request parameters
		ProcessTransactionRequest request = new ProcessTransactionRequest();
		// Any value other than 200 is stored as 100. The request then reads the speed back from
		// TransactionManager, so the stored type and the sent type always agree.
		TransactionManager.getInstance().setTransactionType(transactionType == 200 ? 200 : 100);
		request.transactionType = TransactionManager.getInstance().getTransactionType();
		request.transactionId = TransactionManager.getInstance().getTransactionId();
		request.cardId = TransactionManager.getInstance().getCard().cardId;
		
		// Execute call
		executeApiCallAsyncTask(callback, request);
	}

	/**
	 * The unselected check is made INVISIBLE rather than GONE, which keeps the layout steady when
	 * the selection changes.
	 */
	private void selectInDays() {
		// INVISIBLE, so the unselected check mark keeps its layout space.
		inMinutesCheck.setVisibility(View.INVISIBLE);
		inDaysCheck.setVisibility(View.VISIBLE);
		// Must be set before setupFees, which picks the fee entry by this value.
		transactionType = 200;
		// setup fees for in days
		setupFees(TransactionManager.getInstance().getPersistStatusResponse());
	}

	/**
	 * Mirror of selectInDays for speed 100. Both redraw from whatever status response is currently
	 * stored, including one replaced by a promo.
	 */
	private void selectInMinutes() {
		inDaysCheck.setVisibility(View.INVISIBLE);
		inMinutesCheck.setVisibility(View.VISIBLE);
		transactionType = 100;
		// setup fees for in minutes
		setupFees(TransactionManager.getInstance().getPersistStatusResponse());
	}

	@Override
	public void onDismiss(int requestCode, boolean success) {
		// 1117 is the approval dialog opened by confirm; only a positive result submits the
		// transaction.
		if (requestCode == 1117) {
			if (success) {
				processTransaction();
			}
		} else if (requestCode == 1115) {
			if (success) {
				Intent historyApp = new Intent(FundsTimingActivity.this, HistoryActivity.class);
				historyApp.putExtra("com.tordaria.ingosdk.android.extratransactionId", TransactionManager.getInstance().getTransactionId());
				startActivityForResult(historyApp, 32);
			} else {
				setResult(Activity.RESULT_CANCELED);
			}
			finish();
		} else {
			// Other request codes are handled by the base class.
			super.onDismiss(requestCode, success);
		}
	}

	/**
	 * Since there might be more than one fee for all the fees choose the fees for the correct fee type to display
	 */
	public List<Fee> getSelectedFees(){
		// Returns the fee list of the first ProcessingFee whose type equals transactionType. It
		// returns null when none matches, which is always the case while the type is still 0.
		for(ProcessingFee processingFee : TransactionManager.getInstance().getPersistStatusResponse().processingFees) {
			if(processingFee.transactionType == transactionType) {
				return processingFee.fees;
			}
		}
		return null;
	}

	/**
	 * Only the first entry matching transactionType is drawn; if none matches, the table is left
	 * unchanged. A matching entry with zero fees, or with more than two, throws a RuntimeException
	 * out of the caller's click or callback.
	 */
	public void setupFees(PersistStatusResponse response) {
		// BUILD UI WITH THE DATA
		for (ProcessingFee processingFee : response.processingFees) {
			if (processingFee.transactionType == transactionType) {
				if (processingFee.fees.size() == 0) {
					throw new RuntimeException("Missing Fees From Spyke");
				} else if (processingFee.fees.size() == 1) {
					Fee fee = processingFee.fees.get(0);
					showSingleFee(fee);
				} else if (processingFee.fees.size() == 2) {
					Fee governmentFee, otherFee;
					// fee type 0 is the government classification
					if (processingFee.fees.get(0).feeType == 0L) {
						governmentFee = processingFee.fees.get(0);
						otherFee = processingFee.fees.get(1);
					} else {
						// If the first fee is not type 0, the second is treated as the government
						// fee whatever its own type.
						governmentFee = processingFee.fees.get(1);
						otherFee = processingFee.fees.get(0);
					}
					showVariableFees(governmentFee, otherFee);
				} else {
					throw new RuntimeException("Too many fees from Spyke");
				}
				// Stops after the first matching entry, so any later duplicates for the same type
				// are ignored.
				return;
			}
		}
	}
	
	/**
	 * Shows a zero-fee single column, with the total set to the stored amount, before any speed is
	 * chosen.
	 */
	public void initFees() {
		Fee fee = new Fee();
		fee.fee = 0;
		// The amount is read from the stored status response, which must already be set when this
		// runs.
		fee.netLoadAmount = TransactionManager.getInstance() != null ? TransactionManager.getInstance().getPersistStatusResponse().amount : 0;
		showSingleFee(fee);
		// Hides cells that showSingleFee has just made visible, so only the check amount shows
		// until a speed is picked.
		otherFee.setVisibility(View.INVISIBLE);
		totalOther.setVisibility(View.INVISIBLE);
	}

	/**
	 * This displays a text box with the fee amount (e.g., - $3.00) and hides the
	 * government classification columns, so only one fee is shown.
	 */
	public void showSingleFee(Fee fee) {
		// Hides the whole government column and the classification heading, and uses the other
		// column for the single fee.
		checkTypeDetermined.setVisibility(View.GONE);
		classificationRow.setVisibility(View.GONE);
		governmentAmount.setVisibility(View.GONE);
		governmentFee.setVisibility(View.GONE);
		governmentPromo.setVisibility(View.GONE);
		totalGovernment.setVisibility(View.GONE);

		// The check amount is always the stored response amount, whichever fee is shown.
		otherAmount.setText(StringUtils.getDollarAmountDisplayStringFromPennyAmount(this, TransactionManager.getInstance().getPersistStatusResponse().amount));
		otherAmount.setVisibility(View.VISIBLE);

		// A fee of zero or less shows "No Fee"; for example, a fee of 300 pennies shows a minus
		// sign followed by its dollar string.
		if(fee.fee > 0) {
			otherFee.setText("- " + StringUtils.getDollarAmountStringFromPennyAmount(fee.fee));
		} else {
			otherFee.setText("No Fee");
		}
		otherFee.setVisibility(View.VISIBLE);

		// The promo text is set even when it is about to be hidden, so a later promo only needs to
		// change visibility.
		otherPromo.setText("+ " + StringUtils.getDollarAmountStringFromPennyAmount(fee.promoAmount));

		if (fee.promoAmount > 0) {
			promoRow.setVisibility(View.VISIBLE);
			otherPromo.setVisibility(View.VISIBLE);
		} else {
			promoRow.setVisibility(View.GONE);
			otherPromo.setVisibility(View.GONE);
		}
		// The total is the netLoadAmount supplied with the fee and is not worked out here.
		totalOther.setText(StringUtils.getDollarAmountDisplayStringFromPennyAmount(this, fee.netLoadAmount));
		totalOther.setVisibility(View.VISIBLE);
	}

	/**
	 * This displays two text boxes with the fee amount for each fee
	 * constructed like so, - $0.00, together with the classification heading.
	 * If both fees have the same fee and promo amounts, a single fee is shown instead.
	 */
	public void showVariableFees(Fee governmentFee, Fee otherFee) {
		// Equal fee and promo amounts collapse into showSingleFee using the government entry. For
		// example, 300/0 and 300/0 give one column, while 300/0 and 500/0 give two.
		if (governmentFee != null && otherFee != null) {
			if (governmentFee.fee == otherFee.fee && governmentFee.promoAmount == otherFee.promoAmount) {
				showSingleFee(governmentFee);
			} else {
				checkTypeDetermined.setVisibility(View.VISIBLE);
				classificationRow.setVisibility(View.VISIBLE);
				// The promo row appears when either fee carries a promo, and both promo cells are
				// then filled.
				if (governmentFee.promoAmount == 0 && otherFee.promoAmount == 0) {
					promoRow.setVisibility(View.GONE);
				} else {
					promoRow.setVisibility(View.VISIBLE);

					governmentPromo.setVisibility(View.VISIBLE);
					governmentPromo.setText("+ " + StringUtils.getDollarAmountStringFromPennyAmount(governmentFee.promoAmount));
					otherPromo.setVisibility(View.VISIBLE);
					otherPromo.setText("+ " + StringUtils.getDollarAmountStringFromPennyAmount(otherFee.promoAmount));
				}
				// The this. prefix picks the view fields, since the parameters share the names
				// governmentFee and otherFee.
				this.otherFee.setVisibility(View.VISIBLE);
				if(otherFee.fee > 0) {
					this.otherFee.setText("- " + StringUtils.getDollarAmountStringFromPennyAmount(otherFee.fee));
				} else {
					this.otherFee.setText("No Fee");
				}

				this.governmentFee.setVisibility(View.VISIBLE);
				if(governmentFee.fee > 0) {
					this.governmentFee.setText("- " + StringUtils.getDollarAmountStringFromPennyAmount(governmentFee.fee));
				} else {
					this.governmentFee.setText("No Fee");
				}

				// Both columns show the same check amount; only the fees and totals differ between
				// them.
				this.governmentAmount.setVisibility(View.VISIBLE);
				this.governmentAmount.setText(StringUtils.getDollarAmountDisplayStringFromPennyAmount(this, TransactionManager.getInstance().getPersistStatusResponse().amount));

				this.otherAmount.setVisibility(View.VISIBLE);
				this.otherAmount.setText(StringUtils.getDollarAmountDisplayStringFromPennyAmount(this, TransactionManager.getInstance().getPersistStatusResponse().amount));

				totalOther.setVisibility(View.VISIBLE);
				totalOther.setText(StringUtils.getDollarAmountDisplayStringFromPennyAmount(this, otherFee.netLoadAmount));
				totalGovernment.setVisibility(View.VISIBLE);
				totalGovernment.setText(StringUtils.getDollarAmountDisplayStringFromPennyAmount(this, governmentFee.netLoadAmount));
			}
		} else {
			// Only logs the problem, so the table keeps whatever it showed before.
			logger.error("Null Fee objects, cannot update UI");
		}
	}

	@Override
	public String getCancellingWhere() {
		// Fixed key for this screen, returned through the base class's getCancellingWhere hook.
		return "CANCEL_ON_FEES";
	}

}
