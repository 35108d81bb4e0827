package com.tordaria.ingosdk.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.StoreImageBytesApiCallAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.model.ReviewStep;
import com.tordaria.ingosdk.android.http.json.model.TransactionData;
import com.tordaria.ingosdk.android.http.json.request.GetCustomerProfileRequest;
import com.tordaria.ingosdk.android.http.json.request.GetReviewStatusRequest;
import com.tordaria.ingosdk.android.http.json.response.MobileCustomerResponse;
import com.tordaria.ingosdk.android.http.json.response.ReviewStatusResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.TransactionManager;
import com.tordaria.ingosdk.android.persistent.AppPrefs;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.ui.fragment.FrankingDialogFragment;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;
import com.tordaria.ingosdk.android.util.ColorUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * This screen checks {@link GetReviewStatusRequest} every 8 seconds for the 3 states of approval. When the status
 * changes, then checkmarks will begin to appear as well as change the boldness of the categories in the indicator. If
 * the processing status 1016 or 1014 is detected, the activity transitions to {@link CheckFrankingActivity} to frank
 * the check. If the load status 1011 (load) or the processing status 1101 (cashout) is reached, the success dialog is
 * shown with the frankSubmitted boolean set to whether the voided check image has been submitted.
 */
public class ApprovalReviewActivity extends TransactionActivity
{
    /**
     * This is passed to the success dialog. It is set only by a successful voided image upload on
     * this screen instance.
     */
    private boolean frankSubmitted = false;
    /**
     * This is set on success or decline, and from then on onStart no longer starts polling.
     */
    private boolean exitConditionReached = false;
    private boolean isFranking = false;
    /**
     * This is read by each delayed poll when it fires. It is cleared by onStop, success and
     * decline.
     */
    private boolean isSafeForNetworkActivity;
    /**
     * This is advanced by each poll, so only the newest polling chain schedules further polls.
     */
    private int pollGeneration = 0;

    /**
     * This method will change the checkmark image to the partner's image. Also, sets the background color and loads
     * the images for the background and logo
     */
    @Override
    protected void applyBranding()
    {
        super.applyBranding();
        IngoBranding branding = IngoBranding.getInstance();

        // Set the background color
        root.setBackgroundColor(ColorUtils.convertStringColorToInt(branding.getContentBackgroundColor()));
        Drawable drawable;

        // Load the background image
        try
        {
            Resources resources = getResources();
            // getIdentifier returns 0 for an unknown name, and getDrawable then throws. If it is
            // found, this drawable replaces the background color set above.
            drawable = resources.getDrawable(getResources().getIdentifier(branding.getContentBackgroundImage(), "drawable", getApplicationContext().getPackageName()));
            root.setBackgroundDrawable(drawable);
        }
        catch (Exception e)
        {
            logger.error("Could not find partner background", e);
        }

        // Load the logo
        try
        {
            // Only Resources.NotFoundException is caught here. The background block above catches
            // any Exception.
            drawable = getResources().getDrawable(getResources().getIdentifier(branding.getPartnerLogo(), "drawable", getApplicationContext().getPackageName()));
            logo.setImageDrawable(drawable);
        }
        catch(Resources.NotFoundException e)
        {
            logger.error("Could not find partner logo", e);
        }

        String resourceName = branding.getSuccessSelectedIndicatorImage();
        // If no name is configured, the checkmark image from the layout is kept.
        if(resourceName != null && !resourceName.isEmpty())
        {
            // An unknown name gives id 0. That id is still applied to all four checkmarks.
            int resourceId = getResources().getIdentifier(resourceName, "drawable", getPackageName());
            preReviewCheckmark.setImageResource(resourceId);
            inReviewCheckmark.setImageResource(resourceId);
            completeCheckmark.setImageResource(resourceId);
            voidedCheckmark.setImageResource(resourceId);
        }
    }

    /**
     * Assigns attributes from the fields representing the views in activity_approval_review.xml
     */
    @Override
    protected void gatherViews()
    {
        root = (LinearLayout) findViewById(R.id.activity_approval_review_root);
        logo = (ImageView) findViewById(R.id.activity_approval_review_logo);
        preReviewProgress = (ProgressBar) findViewById(R.id.activity_approval_pre_review_progress);
        inReviewProgress = (ProgressBar) findViewById(R.id.activity_approval_review_in_review_progress);
        completeProgress = (ProgressBar) findViewById(R.id.activity_approval_review_complete_progress);
        voidedProgress = (ProgressBar) findViewById(R.id.activity_approval_review_in_voided_progress);
        voidedCheckmark = (ImageView) findViewById(R.id.activity_approval_review_voided_check);
        preReviewCheckmark = (ImageView) findViewById(R.id.activity_approval_review_pre_review_check);
        inReviewCheckmark = (ImageView) findViewById(R.id.activity_approval_review_in_review_check);
        completeCheckmark = (ImageView) findViewById(R.id.activity_approval_review_complete_check);
        voidedCheckLayout = (LinearLayout) findViewById(R.id.activity_approval_review_void_check_layout);
        preReviewText = (IngoTextView) findViewById(R.id.activity_approval_pre_review_text);
        inReviewText = (IngoTextView) findViewById(R.id.activity_approval_in_review_text);
        completeReviewText = (IngoTextView) findViewById(R.id.activity_approval_review_complete_text);
        voidText = (IngoTextView) findViewById(R.id.activity_approval_review_void_text);
        lastUpdated = (IngoTextView) findViewById(R.id.activity_approval_review_last_updated);
        pleaseDoNotCash = (IngoTextView) findViewById(R.id.activity_approval_review_please_do_not_cash);
    }

    /**
     * Sets the content view and the screen title, shows the voided check step if a voided check image was already
     * submitted, and sets the last-updated time and the do-not-cash message
     */
    @Override
    protected void initOnCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_approval_review);

        // The title comes from the build override first, then the saved preference, then the
        // default string resource.
        String screenTitle = InstanceManager.getBuildConfigs().getOverrideString("SCREEN_TITLE_APPROVAL_REVIEW");

        if (screenTitle == null || TextUtils.isEmpty(screenTitle))
        {
            screenTitle = AppPrefs.getInstance().getScreenTitle(this);
        }

        setActionBarTitle(TextUtils.isEmpty(screenTitle) ? getString(R.string.activity_approval_review_title) : screenTitle);

        // An image already submitted means the first three steps are done. Those checkmarks show
        // at once, and the voided step starts with its spinner and bold text.
        if(getIntent().getBooleanExtra("com.tordaria.ingosdk.android.extrahas.submitted.voided.check.image", false))
        {
            showAllCheckmarks();
            voidedCheckLayout.setVisibility(View.VISIBLE);
            voidedProgress.setVisibility(View.VISIBLE);
            voidText.setTypeface(null, Typeface.BOLD);
        }

        setLastUpdatedTime();

        String temp = InstanceManager.getBuildConfigs().getOverrideString("FUNDING_DESTINATION_NAME");
        // Any non-null override is used, even an empty one. Only null falls back to the default
        // name.
        String fundingDestinationName = temp == null ? getString(R.string.default_funding_destination_name) : InstanceManager.getBuildConfigs().getOverrideString("FUNDING_DESTINATION_NAME");
        // The funding destination name fills the format placeholder of the do-not-cash message.
        String pleaseDoNotCashMessage = String.format(getString(R.string.activity_approval_review_please_do_not_cash), fundingDestinationName);
        pleaseDoNotCash.setText(pleaseDoNotCashMessage);
    }

    /**
     * Starts polling with {@link #poll()} unless franking is in progress, a necessary value is missing, or an exit
     * condition has been reached
     */
    @Override
    public void onStart()
    {
        super.onStart();


        // onStop cleared the polling flag, so returning to the foreground restarts polling here
        // unless a franking upload, a decline or a success has ended it.
        if(!isFranking && !isMissingNeccessaryValue && !exitConditionReached)
        {
            poll();
        }
    }

    /**
     * Sets the approval review screen to currently unsafe for a network activity.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        // Only the flag is cleared. A request already in flight still completes and updates the
        // UI, but its follow-up poll will not run.
        stopPolling();
    }


    /**
     * Hides the {@link #preReviewProgress}, {@link #inReviewProgress} and {@link #completeProgress} progress bars,
     * shows the respective checkmarks with {@link android.view.View#VISIBLE} visibility, and sets the category texts
     * to {@link Typeface#NORMAL}.
     *
     * @see #parseReviewStepsAndUpdateUi(List)
     */
    private void showAllCheckmarks()
    {
        completeProgress.setVisibility(View.INVISIBLE);
        inReviewProgress.setVisibility(View.INVISIBLE);
        preReviewProgress.setVisibility(View.INVISIBLE);

        preReviewCheckmark.setVisibility(View.VISIBLE);
        inReviewCheckmark.setVisibility(View.VISIBLE);
        completeCheckmark.setVisibility(View.VISIBLE);

        preReviewText.setTypeface(null, Typeface.NORMAL);
        inReviewText.setTypeface(null, Typeface.NORMAL);
        completeReviewText.setTypeface(null, Typeface.NORMAL);
    }

    /**
     * Sets the last-updated time to the current time.
     */
    private void setLastUpdatedTime()
    {
        // This is a 12-hour clock with an AM/PM marker, such as "02:05:09 PM", formatted in the
        // default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm:ss a");
        String lastUpdatedString = String.format(getString(R.string.activity_approval_review_status_last_updated), simpleDateFormat.format(new Date(System.currentTimeMillis())));
        lastUpdated.setText(lastUpdatedString);
    }

    /**
     * This method accepts the {@link ReviewStep} categories of a transaction, each with an id and a chunk count. A
     * completed category shows its respective checkmark. The first category that has been started but not completed
     * gets bold text and a visible progress bar, and the remaining categories are skipped.
     *
     * @param reviewSteps the categories that the approval review screen is checking
     */
    public void parseReviewStepsAndUpdateUi(List<ReviewStep> reviewSteps)
    {
        // Each response redraws bold text and spinners from scratch. Checkmarks are never hidden
        // here, so once shown they stay visible for the life of the screen.
        preReviewText.setTypeface(null, Typeface.NORMAL);
        inReviewText.setTypeface(null, Typeface.NORMAL);
        completeReviewText.setTypeface(null, Typeface.NORMAL);

        preReviewProgress.setVisibility(View.INVISIBLE);
        inReviewProgress.setVisibility(View.INVISIBLE);
        completeProgress.setVisibility(View.INVISIBLE);

        for(ReviewStep step : reviewSteps)
        {
            // Steps are handled in list order. Completed steps get their checkmark. The first step
            // with fewer chunks completed than its count (including none) gets bold text and a
            // spinner, and the break below leaves every later step untouched. A step whose
            // completed count exceeds its count matches neither branch and is skipped.
            if(step.chunksCompleted == step.chunkCount)
            {
                // The id must be a decimal string, or parseInt throws NumberFormatException. Ids
                // other than 1, 2 and 3 change nothing.
                int stepId = Integer.parseInt(step.id);
                switch(stepId)
                {
                    case 1:
                        preReviewProgress.setVisibility(View.INVISIBLE);
                        preReviewCheckmark.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        inReviewProgress.setVisibility(View.INVISIBLE);
                        inReviewCheckmark.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        completeProgress.setVisibility(View.INVISIBLE);
                        completeCheckmark.setVisibility(View.VISIBLE);
                        break;
                }
            }
            else if(step.chunksCompleted < step.chunkCount)
            {
                int stepId = Integer.parseInt(step.id);
                switch(stepId)
                {
                    case 1:
                        preReviewText.setTypeface(null, Typeface.BOLD);
                        preReviewProgress.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        inReviewText.setTypeface(null, Typeface.BOLD);
                        inReviewProgress.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        completeReviewText.setTypeface(null, Typeface.BOLD);
                        completeProgress.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            }
        }
    }

    /**
     * This is a method that executes the {@link GetReviewStatusRequest}, which comes back with a
     * {@link ReviewStatusResponse response}
     */
    public void poll()
    {
        // Calling poll re-enables the delayed follow-up polls, even after stopPolling.
        isSafeForNetworkActivity = true;
        GetReviewStatusRequest request = new GetReviewStatusRequest();
        // Polls run in the background every few seconds, so no progress message is shown for them.
        request.showProgressMessage = false;
        request.transactionId = TransactionManager.getInstance().getTransactionId();
        pollGeneration++;
        executeApiCallAsyncTask(new ReviewStatusApiCallback(), request);
    }

    /**
     * Sets the {@link #isSafeForNetworkActivity} to false, which refers to whether the {@link #poll()} method should
     * look for updates in the approval review screen.
     */
    public void stopPolling()
    {
        isSafeForNetworkActivity = false;
    }

    /**
     * This is an API callback extension of {@link BaseApiCallAsyncTaskCallback}. This fetches updates to the
     * transaction's status and updates the UI accordingly. If the success states were reached, the success dialog is
     * shown. If the processing status 1016 or 1014 was reached, then open up {@link CheckFrankingActivity}. If the
     * transaction was declined, the declined dialog is shown, after calling
     * {@link #updateCustomerObject(ReviewStatusResponse)} for the decline reason code 99920. Otherwise, continue
     * updating the statuses through {@link ApprovalReviewActivity#poll()}.
     */
    private class ReviewStatusApiCallback extends BaseApiCallAsyncTaskCallback
    {
        private final int generation = pollGeneration;

        public ReviewStatusApiCallback()
        {
            super(ApprovalReviewActivity.this);
        }

        @Override
        protected void onSuccess(MobileStatusResponse response)
        {
            final ReviewStatusResponse reviewStatusResponse = (ReviewStatusResponse) response;
            setLastUpdatedTime();

            parseReviewStepsAndUpdateUi(reviewStatusResponse.reviewSteps);

            // This checks the statuses and decides when to show the successful load or successful cashout dialog
            if((reviewStatusResponse.transactionData.mobileTransactionTypeId == 200 && reviewStatusResponse.transactionData.processingStatus == 1101) || reviewStatusResponse.transactionData.mobileTransactionTypeId == 100 && reviewStatusResponse.transactionData.loadStatus == 1011)
            {
                // No further poll is scheduled. exitConditionReached keeps onStart from polling
                // again after the user returns to this screen.
                isSafeForNetworkActivity = false;
                exitConditionReached = true;
                showSuccessDialog(reviewStatusResponse, frankSubmitted);
                showAllCheckmarks();

                // The voided row is visible only after a voided image was submitted, either
                // flagged by the launching intent or set by submitFrankedCheck. Only then is its
                // spinner swapped for a checkmark.
                if(voidedCheckLayout.getVisibility() == View.VISIBLE)
                {
                    voidedProgress.setVisibility(View.INVISIBLE);
                    voidedCheckmark.setVisibility(View.VISIBLE);
                    voidText.setTypeface(null, Typeface.BOLD);
                }
            }
            // Terminal status reached - expected. Launch check franking activity.
            else if(reviewStatusResponse.transactionData.processingStatus == 1014 || reviewStatusResponse.transactionData.processingStatus == 1016)
            {
                // This branch leaves the polling flags as they are and schedules no poll, because
                // the screen finishes in launchCheckFrankingActivity.
                hideLeaveTransactionDialog();
                launchCheckFrankingActivity(reviewStatusResponse);
            }
            // Terminal status reached - transaction declined.
            else if(reviewStatusResponse.transactionData.processingStatus == 1009 ||
                    reviewStatusResponse.transactionData.processingStatus == 1007 ||
                    reviewStatusResponse.transactionData.processingStatus == 1010)
            {
                exitConditionReached = true;
                // Setting isFranking as well as exitConditionReached keeps onStart from polling
                // after a decline, even when the activity comes back to the foreground.
                isFranking = true;
                isSafeForNetworkActivity = false;
                hideLeaveTransactionDialog();
                TransactionData declinedTransactionData = reviewStatusResponse.transactionData;

                // For reason code 99920 the customer profile is refreshed first, and the declined
                // dialog is shown only after that request succeeds.
                if(declinedTransactionData.declineReasonCode == 99920)
                {
                    updateCustomerObject(reviewStatusResponse);
                }
                else
                {
                    showDeclinedDialog(declinedTransactionData);
                }
            }
            else
            {
                // Any other status schedules another poll 8,000 ms later on the main thread. The
                // Handler is not kept, so nothing cancels the post; instead the flag is read when
                // the runnable fires, so a stopPolling call in between ends the chain.
                final Handler handler = new Handler(getMainLooper());
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // poll sets this flag back to true, so the generation check keeps a chain
                        // replaced by a newer poll from proceeding.
                        if(isSafeForNetworkActivity && generation == pollGeneration) // don't update if they've navigated away
                        {
                            poll();
                        }
                    }
                }, 8_000);
            }
        }

        /**
         * The purpose of this method is to update the customer object to ensure the customer's business-CIP profile is
         * up-to-date, then show the declined dialog
         *
         * @param reviewStatusResponse {@link ReviewStatusResponse}
         */
        private void updateCustomerObject(final ReviewStatusResponse reviewStatusResponse)
        {
            // Mark the business CIP status before refreshing the customer profile
            InstanceManager.getUserSession().getCustomer().businessCipStatus = 2;

            BaseApiCallAsyncTaskCallback callback = new BaseApiCallAsyncTaskCallback(ApprovalReviewActivity.this)
            {

                @Override
                protected void onSuccess(MobileStatusResponse response)
                {
                    final MobileCustomerResponse customerResponse = (MobileCustomerResponse) response;
                    // The fetched customer replaces the session customer, including the status set
                    // above.
                    InstanceManager.getUserSession().setCustomer(customerResponse.customer);
                    showDeclinedDialog(reviewStatusResponse.transactionData);
                }

                @Override
                protected void onFailure(MobileStatusResponse response)
                {
                    ShowAttentionDialog.showAttentionDialog(ApprovalReviewActivity.this, ApprovalReviewActivity.class,response.errorMessage, getActivity().getString(R.string.dialog_attention_retry_action), new DismissDialogOnClickListener.FollowUpActionListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Retrying repeats the whole step: businessCipStatus is set to 2 again
                            // and the profile request is reissued.
                            updateCustomerObject(reviewStatusResponse);
                        }
                    }, null, null);
                }
            };

            executeApiCallAsyncTask(callback, new GetCustomerProfileRequest());
        }
    }

    /**
     * The purpose of this method is to launch check frank and close this screen
     *
     * @param response This is a data object from {@link GetReviewStatusRequest}
     */
    public void launchCheckFrankingActivity(ReviewStatusResponse response)
    {
        Intent i = new Intent(this, CheckFrankingActivity.class);

        startActivity(i);
        // Finishing keeps this screen out of the back stack, so back from franking does not return
        // to the review screen.
        finish();
    }

    /**
     * The purpose of this method is to replace any shown dialog with the franking dialog
     */
    private void showFrankingDialog()
    {
        hideLeaveTransactionDialog();
        // isFranking stays true until the voided image upload succeeds, so onStart will not poll
        // meanwhile.
        isFranking = true;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A fragment already shown under the tag "dialog" is looked up before the new one is shown
        // under the same tag.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if(prev != null)
        {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog
        FrankingDialogFragment newFragment = FrankingDialogFragment.newInstance(1112);
        // The code 1112 is what onDismiss receives when this dialog closes. A positive choice
        // there submits the franked check.
        newFragment.show(ft, "dialog");
    }

    /** {@inheritDoc} */
    @Override
    public void onDismiss(int code, boolean left_right)
    {
        switch(code)
        {
            case 1114:
                // Code 1114 acts only on a positive choice. Otherwise the dialog closes and the
                // screen stays.
                if(left_right)
                {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            case 1115:
                if(left_right)
                {
                    Intent intent = new Intent(this, HistoryActivity.class);
                    intent.putExtra("com.tordaria.ingosdk.android.extratransactionId", TransactionManager.getInstance().getTransactionId());
                    startActivityForResult(intent, 32);
                    finish();
                }
                else
                {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
                break;
            case 1112: // franking dialog
                if(left_right)
                {
                    submitFrankedCheck();
                }
                break;
            default:
                // Codes not handled here go to TransactionActivity.
                super.onDismiss(code, left_right);
                break;
        }
    }

    /**
     * The purpose of this method is to submit the voided check image after the franking dialog. Show the voided
     * check views and begin polling for results.
     */
    private void submitFrankedCheck()
    {
        StoreImageBytesApiCallAsyncTask.StoreImageBytesInfo info = new StoreImageBytesApiCallAsyncTask.StoreImageBytesInfo();
        info.isVoid = true;
        info.isColor = true;
        info.imageType = 0;
        info.transactionId = TransactionManager.getInstance().getTransactionId();

        BaseApiCallAsyncTaskCallback callback = new BaseApiCallAsyncTaskCallback(this)
        {

            @Override public void onSuccess(MobileStatusResponse response)
            {
                // A successful upload clears the franking state and resumes polling.
                // frankSubmitted then tells the success dialog that the voided image was sent.
                isFranking = false;
                isSafeForNetworkActivity = true;
                frankSubmitted = true;
                voidedCheckLayout.setVisibility(View.VISIBLE);
                voidedProgress.setVisibility(View.VISIBLE);
                poll();
            }

            @Override
            public void onFailure(MobileStatusResponse response)
            {
                // On failure the follow-up action reopens the franking dialog, so the user can
                // confirm and upload again.
                showErrorMessageFullScreen(response.errorMessage, new DismissDialogOnClickListener.FollowUpActionListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        showFrankingDialog();
                    }
                });
            }
        };
        new StoreImageBytesApiCallAsyncTask(callback, info).execute();
    }

    /**
     * This will ask the user whether to leave the review screen.
     */
    @Override
    public void onBackPressed()
    {
        // Back never finishes directly. The user must confirm leaving the review in the dialog.
        showLeaveReviewDialog();
    }

    @Override
    public String getCancellingWhere()
    {
        return "CANCEL_ON_FRANKING";
    }

    ImageView logo;

    LinearLayout root, voidedCheckLayout;

    ProgressBar preReviewProgress, inReviewProgress, completeProgress, voidedProgress;

    ImageView preReviewCheckmark, inReviewCheckmark, completeCheckmark, voidedCheckmark;

    IngoTextView preReviewText, inReviewText, completeReviewText, voidText, lastUpdated, pleaseDoNotCash;
}
