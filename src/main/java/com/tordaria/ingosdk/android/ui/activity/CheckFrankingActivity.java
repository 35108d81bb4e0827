/*
 * Runs the void-check step of a transaction: the user captures a void image, uploads it, and the
 * screen polls the review status until a final outcome appears. Capturing returns through
 * onActivityResult, which enables submit; submit then leads to submitFrankedCheck or straight into
 * polling. loopingReviewStatusCallback drives the polling loop: it either shows a success or
 * declined dialog or schedules itself again on pollHandler after 8 seconds. The voidTaken and
 * voidUploaded flags go into the saved-state Bundle, shouldBePolling lets onResume restart
 * polling, and onStop halts it through stopPolling. Dialog results come back through onDismiss,
 * keyed by request code.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.StoreImageBytesApiCallAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.model.TransactionData;
import com.tordaria.ingosdk.android.http.json.request.GetReviewStatusRequest;
import com.tordaria.ingosdk.android.http.json.response.ReviewStatusResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.listener.ConfigurablePermissionListener;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.TransactionManager;
import com.tordaria.ingosdk.android.ui.fragment.NotNowDialogFragment;
import com.tordaria.ingosdk.android.ui.view.CheckPreviewView;
import com.tordaria.ingosdk.android.ui.view.IngoButton;
import com.tordaria.ingosdk.android.util.ColorUtils;
import com.tordaria.ingosdk.android.util.FilesUtil;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionGrantedResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.LinkedHashMap;
import java.util.Map;

public class CheckFrankingActivity extends TransactionActivity
{
    CheckPreviewView checkPreview;
    IngoButton submit;
    IngoButton dismiss;
    ImageView logo;
    View root;
    /**
     * Last review status seen by loopingReviewStatusCallback; onDismiss reads its processingStatus
     * to choose between retaking and finishing. The submit-click callback uses a local of the same
     * name, so only the looping callback sets this field.
     */
    ReviewStatusResponse grsp;
    /**
     * Counts submit clicks and is never reset; onBackPressed shows the leave-review dialog once it
     * is above zero.
     */
    int submitCount;
    /**
     * Kept only so onDestroy can cancel an upload that is still running.
     */
    StoreImageBytesApiCallAsyncTask frankingTask;
    /**
     * Built once in initOnCreate and reused for every poll, so each re-poll passes the same
     * instance back to getReviewStatus.
     */
    BaseApiCallAsyncTaskCallback loopingReviewStatusCallback;
    /**
     * True after a successful upload, or after restoring an uploaded state; onResume restarts
     * polling while it holds, and terminal statuses clear it.
     */
    private boolean shouldBePolling;
    /**
     * Set by getReviewStatus and cleared by stopPolling; the delayed re-poll and the post-upload
     * poll both check it before making a request.
     */
    private boolean isSafeForNetworkActivity;
    /**
     * Bound to the main looper, so re-polls run on the UI thread, and stopPolling can drop every
     * queued one with a single call.
     */
    private final Handler pollHandler = new Handler(Looper.getMainLooper());
    /**
     * This flag and voidUploaded are written to the saved-state Bundle and read back in
     * initOnCreate to rebuild the preview and polling state.
     */
    private boolean voidTaken = false;
    private boolean voidUploaded = false;

    @Override
    public String getCancellingWhere()
    {
        return "CANCEL_ON_FRANKING";
    }

    @Override
    protected void gatherViews()
    {
        this.logo = findViewById(R.id.activity_frank_check_logo);
        this.root = findViewById(R.id.activity_frank_check_root);
        this.checkPreview = findViewById(R.id.activity_frank_check_preview);
        this.submit = findViewById(R.id.activity_frank_check_submit);
        this.dismiss = findViewById(R.id.activity_frank_check_do_it_later);
    }

    private void resetFrankingPendingState()
    {
        // Both levels are null-checked; clearing this flag undoes what doItLater sets when the
        // user defers franking.
        if (InstanceManager.getUserSession() != null && InstanceManager.getUserSession().getMobileAuthResponse() != null)
        {
            InstanceManager.getUserSession().getMobileAuthResponse().hasTransactionsInFrankingPendingState = false;
        }
    }

    @Override
    protected void initOnCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_frank_check);

        TextView title = findViewById(R.id.activity_frank_check_text_line_one);
        String fundingDestName = InstanceManager.getBuildConfigs().getOverrideString("FUNDING_DESTINATION_NAME");
        // Falls back to the default destination name when the override is null or empty; the name
        // fills the placeholder in the first instruction line.
        if (fundingDestName == null || TextUtils.isEmpty(fundingDestName)) fundingDestName = getString(R.string.default_funding_destination_name);
        title.setText(String.format(getString(R.string.activity_frank_check_instructions_line_one), fundingDestName));

        this.checkPreview.hideRootBorder();
        String newTitle = InstanceManager.getBuildConfigs()
                .getOverrideString("SCREEN_TITLE_CHECK_FRANKING");
        // The action bar title changes only when a non-empty override is configured.
        if (newTitle != null && !TextUtils.isEmpty(newTitle))
        {
            setActionBarTitle(newTitle);
        }

        this.submit.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The count rises before the check, so from the first click on onBackPressed
                // offers the leave-review dialog instead of the not-now dialog.
                CheckFrankingActivity.this.submitCount ++;

                if (CheckFrankingActivity.this.submitCount < 1)
                {
                    submitFrankedCheck();
                }
                else
                {
                    // Fetches the current status first; the void image is sent only for status
                    // 1014 or 1016, and any other status (or missing transaction data) starts the
                    // shared polling loop instead.
                    getReviewStatus(new BaseApiCallAsyncTaskCallback(CheckFrankingActivity.this)
                    {

                        @Override
                        protected void onSuccess(MobileStatusResponse response)
                        {
                            ReviewStatusResponse grsp = (ReviewStatusResponse) response;
                            TransactionData transData = grsp.transactionData;
                            // 1014 and 1016 mean the void image can be (re)submitted
                            if (transData != null && (transData.processingStatus == 1014
                                    || transData.processingStatus == 1016))
                            {
                                submitFrankedCheck();
                            }
                            else
                            {
                                getReviewStatus(CheckFrankingActivity.this.loopingReviewStatusCallback);
                            }
                        }
                    });
                }
            }
        });

        // Submit stays disabled until a void image exists; showVoidImageAndEnableUpload turns it
        // on.
        this.submit.setEnabled(false);
        this.dismiss.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Routes the later button through onBackPressed, so it shows the same dialog
                // choice as the system back action.
                onBackPressed();
            }
        });

        checkPreview.setText(getString(R.string.activity_frank_check_take_void));
        checkPreview.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The permission check runs 10 ms later, posted on the preview view's message
                // queue.
                checkPreview.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Dexter.withContext(CheckFrankingActivity.this)
                                .withPermission("android.permission.CAMERA")
                                .withListener(new ConfigurablePermissionListener(
                                        new Function1<PermissionGrantedResponse, Unit>() {
                                            @Override
                                            public Unit invoke(PermissionGrantedResponse p1) {
                                                // Once the camera permission is granted, capture
                                                // goes either to the configured capture experience
                                                // with doctype "void" or to AutomaticCameraActivity
                                                // with picture type 4. Both paths use request code
                                                // 1, which onActivityResult handles.
                                                if (CheckFrankingActivity.this.isImageCaptureExperienceEnabled()) {
                                                    Map miSnapParameters = new LinkedHashMap();
                                                    CheckFrankingActivity.this.addMiSnapBrandingParams(miSnapParameters);
                                                    miSnapParameters.put("doctype", "void");
                                                    CheckFrankingActivity.this.getImageCaptureExperience().startImageCapture(CheckFrankingActivity.this, 1, miSnapParameters);
                                                } else {
                                                    Intent i = new Intent(CheckFrankingActivity.this, AutomaticCameraActivity.class);
                                                    i.putExtra("com.tordaria.ingosdk.android.extraactivity_camera_picture_type", 4);
                                                    CheckFrankingActivity.this.startActivityForResult(i, 1);
                                                }
                                                return null;
                                            }
                                        },
                                        CheckFrankingActivity.this,
                                        InstanceManager.getBuildConfigs().getDialogTitlePermissionDeniedCamera(),
                                        InstanceManager.getBuildConfigs().getDialogMessagePermissionDeniedCamera(),
                                        R.string.dialog_attention_dismiss_action,
                                        new Function0<Unit>() {
                                            @Override
                                            public Unit invoke() {
                                                return null;
                                            }
                                        },
                                        true
                                )).check();
                    }
                }, 10);
            }
        });
        this.loopingReviewStatusCallback = new BaseApiCallAsyncTaskCallback(this)
        {

            @Override
            protected void onSuccess(MobileStatusResponse response)
            {
                grsp = (ReviewStatusResponse) response;
                TransactionData transData = grsp.transactionData;
                // Success is type 200 with processingStatus 1101, or type 100 with loadStatus
                // 1011; polling stops, the success dialog appears, and the pending-franking flag
                // is cleared.
                if ((transData.mobileTransactionTypeId == 200 && transData.processingStatus == 1101)
                        || (transData.mobileTransactionTypeId == 100 && transData.loadStatus == 1011))
                {
                    shouldBePolling = false;
                    showSuccessDialog(grsp, true);
                    resetFrankingPendingState();
                }
                else if (transData.processingStatus == 1009
                        || transData.processingStatus == 1007
                        || transData.processingStatus == 1010
                        || transData.processingStatus == 1016)
                {
                    shouldBePolling = false;
                    hideLeaveTransactionDialog();
                    showDeclinedDialog(grsp.transactionData);
                    CheckFrankingActivity.this.submit.setEnabled(false);
                    if (grsp.transactionData.processingStatus == 1009)
                    {
                        InstanceManager.getUserSession().setLastServerActivityTime(-1);
                    }
                    resetFrankingPendingState();
                    voidTaken = false;
                    voidUploaded = false;
                }
                else
                {
                    // Any other status re-polls after 8000 ms. For example, a status of 1014 waits
                    // 8 s and then polls again, repeating until a terminal status arrives or
                    // stopPolling clears the flag and removes the queued runnable.
                    Handler h = pollHandler;
                    h.postDelayed(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            if (isSafeForNetworkActivity)
                            {
                                getReviewStatus(CheckFrankingActivity.this.loopingReviewStatusCallback);
                            }
                        }
                    }, 8000);
                }
            }
        };

        // The taken flag is restored before the uploaded flag so that, when both are true, the
        // enable done by showVoidImageAndEnableUpload is overridden and submit ends up disabled
        // while polling resumes in onResume.
        if (savedInstanceState != null) {
            voidTaken = savedInstanceState.getBoolean("void taken", false);
            if (voidTaken) {
                showVoidImageAndEnableUpload();
            }

            voidUploaded = savedInstanceState.getBoolean("void uploaded", false);
            if (voidUploaded) {
                submit.setEnabled(false);
                checkPreview.setClickable(false);
                shouldBePolling = true;
            }
        }
    }

    /**
     * Shows the stored void image in the preview, removes the prompt and overlay, and allows the
     * upload.
     */
    private void showVoidImageAndEnableUpload() {
        checkPreview.loadVoidImage();
        checkPreview.hideTextAndCamera();
        checkPreview.hideTranslucentView();

        submit.setEnabled(true);
    }


    /**
     * Locks the preview and submit while uploading, then sends the void file as a color image of
     * type 0 for the current transaction id.
     */
    private void submitFrankedCheck()
    {
        this.checkPreview.showTranslucentView();
        this.checkPreview.showProgress();
        this.checkPreview.setText(getString(R.string.activity_frank_check_approving));
        this.checkPreview.setClickable(false);
        this.submit.setEnabled(false);

        StoreImageBytesApiCallAsyncTask.StoreImageBytesInfo requestInfo = new StoreImageBytesApiCallAsyncTask.StoreImageBytesInfo();
        requestInfo.isVoid = true;
        requestInfo.imageFile = FilesUtil.getVoidFile(this);
        requestInfo.isColor = true;
        requestInfo.imageType = 0;
        requestInfo.transactionId = TransactionManager.getInstance().getTransactionId();

        BaseApiCallAsyncTaskCallback callback = new BaseApiCallAsyncTaskCallback(this)
        {
            // On failure the preview offers a retake and submit is enabled again, so the user can
            // resend or recapture.
            @Override
            public void onFailure(MobileStatusResponse response)
            {
                super.onFailure(response);

                checkPreview.hideProgress(false);

                checkPreview.setClickable(true);
                checkPreview.setText(getString(R.string.activity_frank_check_retake_void));

                CheckFrankingActivity.this.submit.setEnabled(true);
                voidUploaded = false;
            }

            @Override
            public void onSuccess(MobileStatusResponse response)
            {
                // Marked uploaded first, so a saved state resumes polling even if a later step
                // throws. The first poll starts here only while isSafeForNetworkActivity is still
                // true from an earlier getReviewStatus. Exceptions are logged and not rethrown.
                voidUploaded = true;
                try
                {
                    if (isSafeForNetworkActivity)
                    {
                        getReviewStatus(CheckFrankingActivity.this.loopingReviewStatusCallback);
                    }

                    resetFrankingPendingState();
                    shouldBePolling = true;
                    dismiss.setText(getString(R.string.close));
                    checkPreview.setClickable(false);
                }
                catch (Exception ex)
                {
                    logger.error("Exception After Submitting Franked Image", ex);
                }
            }
        };

        // The task is kept in a field so onDestroy can cancel it.
        this.frankingTask = new StoreImageBytesApiCallAsyncTask(callback, requestInfo, false);
        this.frankingTask.execute();
    }

    @Override
    public void onDismiss(int requestCode, boolean isActionPerformed)
    {
        // When the action is taken, HistoryActivity opens for this transaction and the screen
        // finishes. Otherwise, status 1016 reopens retake and submit, and any other status
        // finishes with RESULT_CANCELED.
        if (requestCode == 1115)
        {
            if (isActionPerformed)
            {
                Intent historyActivityIntent = new Intent(this, HistoryActivity.class);
                historyActivityIntent.putExtra("com.tordaria.ingosdk.android.extratransactionId", TransactionManager.getInstance().getTransactionId());
                startActivityForResult(historyActivityIntent, 32);

                finish();
            }
            else
            {
                if (grsp.transactionData.processingStatus == 1016) {
                    checkPreview.hideProgress(false);

                    checkPreview.setText(getString(R.string.activity_frank_check_retake_void));

                    checkPreview.setClickable(true);
                    submit.setEnabled(true);
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        }
        else if (requestCode == 1114)
        {
            if (isActionPerformed)
            {
                setResult(RESULT_OK);
                finish();
            }
        }
        else if (requestCode == 1121)
        {
            if (!isActionPerformed)
            {
                doItLater();
            }
        }
        else
        {
            // Any other request code is handled by the base class.
            super.onDismiss(requestCode, isActionPerformed);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 1 is shared by both capture paths. Only the capture-experience path writes
        // the returned bytes to the void file here, before the preview loads it.
        if (requestCode == 1)
        {
            if (resultCode == RESULT_OK)
            {
                if (isImageCaptureExperienceEnabled()) {
                    FilesUtil.writeVoidBytes(this,
                            data.getByteArrayExtra(this.getImageCaptureExperience().getPictureDataIntentKey()));
                }

                showVoidImageAndEnableUpload();
                // A fresh capture is marked as taken and not yet uploaded, so saved state reloads
                // it but does not resume polling.
                voidTaken = true;
                voidUploaded = false;
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read back in initOnCreate.
        outState.putBoolean("void taken", voidTaken);
        outState.putBoolean("void uploaded", voidUploaded);
    }

    @Override
    public void onBackPressed()
    {
        if (this.submitCount > 0)
        {
            showLeaveReviewDialog();
        }
        else
        {
            this.showNotNowDialog();
        }
    }

    /**
     * Clears the flag and drops any queued re-poll. A request already in flight still reaches its
     * callback, but the next delayed re-poll does not fire.
     */
    public void stopPolling()
    {
        this.isSafeForNetworkActivity = false;
        pollHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Re-arms isSafeForNetworkActivity so the callback's delayed re-polls can run, and requests
     * the status of the current transaction without a progress message.
     */
    public void getReviewStatus(BaseApiCallAsyncTaskCallback callback)
    {
        isSafeForNetworkActivity = true;
        GetReviewStatusRequest request = new GetReviewStatusRequest();
        request.showProgressMessage = false;
        request.transactionId = TransactionManager.getInstance().getTransactionId();
        executeApiCallAsyncTask(callback, request);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Resumes polling after the activity returns to the foreground, since onStop halted it.
        if (shouldBePolling)
        {
            getReviewStatus(this.loopingReviewStatusCallback);
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Stops polling whenever the activity is no longer visible; the queued re-poll is removed
        // and the flag cleared.
        stopPolling();
    }

    public void doItLater()
    {
        // Marks the session as having a transaction pending franking, then finishes with
        // RESULT_OK.
        if (InstanceManager.getUserSession() != null && InstanceManager.getUserSession().getMobileAuthResponse() != null)
        {
            InstanceManager.getUserSession().getMobileAuthResponse().hasTransactionsInFrankingPendingState = true;
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Cancels only an upload that is still running, asking the task to interrupt its thread.
        if (this.frankingTask != null && this.frankingTask.getStatus().equals(AsyncTask.Status.RUNNING))
        {
            this.frankingTask.cancel(true);
        }
    }

    @Override
    protected void applyBranding()
    {
        super.applyBranding();

        IngoBranding branding = IngoBranding.getInstance();

        // apply the branding at runtime.
        this.root.setBackgroundColor(ColorUtils.convertStringColorToInt(branding.getContentBackgroundColor()));

        // apply an image for the background.
        try
        {
            Drawable backgroundDrawable = getResources().getDrawable(
                    getResources().getIdentifier(branding.getContentBackgroundImage(), "drawable", getApplicationContext().getPackageName()));

            this.root.setBackgroundDrawable(backgroundDrawable);
        }
        catch (Exception ex)
        {
            logger.error("Could not find partner background", ex);
        }

        try
        {
            // getIdentifier returns 0 for an unknown name, and getDrawable(0) throws
            // Resources.NotFoundException, which is caught and logged so the default logo stays.
            Drawable logoDrawable = getResources().getDrawable(
                    getResources().getIdentifier(branding.getPartnerLogo(), "drawable", getApplicationContext().getPackageName()));
            this.logo.setImageDrawable(logoDrawable);
        }
        catch (Resources.NotFoundException nfex)
        {
            logger.error("Could not find partner logo", nfex);
        }
    }

    public void showNotNowDialog()
    {
        // Removes any dialog already shown under the "dialog" tag before showing a new one, so two
        // do not stack. Code 1121 routes its dismissal back to onDismiss.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null)
        {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        NotNowDialogFragment.newInstance(1121).show(ft, "dialog");
    }
}
