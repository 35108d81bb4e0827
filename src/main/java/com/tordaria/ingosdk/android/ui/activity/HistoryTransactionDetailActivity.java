/*
 * Shows the details of one transaction, handed in through the intent as a serialized
 * TransactionData, and lets the user finish certain pending checks. initOnCreate reads that data,
 * stores its id in the TransactionManager singleton and fills the views that gatherViews bound,
 * choosing which rows appear from the transaction type and from the load and processing status
 * codes. Unless the type is 400, it starts two parallel background downloads for the front and
 * back check images, and onDestroy cancels them and recycles the previews. applyBranding sets the
 * partner logo and background, and the complete button leads on to CheckFrankingActivity.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.GetImageBytesAsyncTask;
import com.tordaria.ingosdk.android.http.json.model.TransactionData;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.TransactionManager;
import com.tordaria.ingosdk.android.persistent.AppPrefs;
import com.tordaria.ingosdk.android.ui.view.CalendarTextView;
import com.tordaria.ingosdk.android.ui.view.CheckPreviewView;
import com.tordaria.ingosdk.android.ui.view.IngoButton;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;
import com.tordaria.ingosdk.android.util.ColorUtils;
import com.tordaria.ingosdk.android.util.DateUtils;
import com.tordaria.ingosdk.android.util.HistoryUtils;
import com.tordaria.ingosdk.android.util.StringUtils;

/**
 * The activity responsible for displaying the details of the selected check transaction.
 */
public class HistoryTransactionDetailActivity extends TransactionActivity
{
	ImageView logo;
	LinearLayout root;
	ImageView statusImage;
	IngoTextView detailHeader;
	CheckPreviewView frontPreview;
	CheckPreviewView backPreview;
	GetImageBytesAsyncTask frontTask;
	GetImageBytesAsyncTask backTask;
	IngoTextView checkAmount;
	IngoButton completeCheck;
	IngoTextView depositAmount;
	LinearLayout declineLayout;
	IngoTextView declineReason;
	
	IngoTextView expectedFundDate;
	
	IngoTextView submitDate;
	
	IngoTextView fee;
    LinearLayout feeLayout;

	IngoTextView fundedOn;
	
	IngoTextView transactionId;
	IngoTextView transactionType;
	
	IngoTextView cardNameLabel;
	IngoTextView cardName;
	
	CalendarTextView calendar;
	ProgressBar statusSpinner;
	LinearLayout checkImageLayout;
	
	LinearLayout depositAmountLayout;
	View fundedOnLayout;
	LinearLayout expectedFundDateLayout;
	
    LinearLayout cardNicknameLayout;

    /**
     * Set once in initOnCreate from the intent extra; every later branch reads its type, status
     * codes, amounts and dates.
     */
    private TransactionData data;

    @Override
    protected void initOnCreate(Bundle savedInstanceState)
    {
    	// The title comes from the first non-empty source: the build-config override, then the
    	// stored screen title, then the bundled history_details string.
    	String overrideScreenTitle = InstanceManager.getBuildConfigs().getOverrideString("SCREEN_TITLE_HISTORY_DETAIL");
        if(overrideScreenTitle == null || TextUtils.isEmpty(overrideScreenTitle))
        {
        	overrideScreenTitle = AppPrefs.getInstance().getScreenTitle(this);
        }
        
        if(TextUtils.isEmpty(overrideScreenTitle))
        {
        	overrideScreenTitle = getString(R.string.history_details);
        }
        
        setActionBarTitle(overrideScreenTitle);
	
		setContentView(R.layout.activity_history_transaction_detail);
        
        // The extra key must match the one used by whoever starts this activity; the cast assumes
        // the extra holds a TransactionData.
        this.data = (TransactionData)getIntent().getSerializableExtra("com.tordaria.ingosdk.android.extra.transaction.data");

        // Recording the id makes it the current transaction for code that reads it from
        // TransactionManager later.
        TransactionManager.getInstance().setTransactionId(data.transactionId);
        
        //adjust image based on transaction state
        HistoryUtils.setImageViewDrawableBasedOnStateAndStatus(
        		this.statusImage, 
        		this.statusSpinner,
        		this.calendar, 
        		this.data.state, 
        		this.data.processingStatus, 
        		this.data.loadStatus, 
        		this.data.mobileTransactionTypeId,
        		DateUtils.dateFromISO8601DateString(this.data.expectedLoadDate));

        // Only the last 12 characters of a long id are shown: a 20-character id displays
        // characters 8 to 19. An id shorter than 12 gives a negative start, so it is shown whole.
        if(this.data != null && this.data.transactionId != null && (this.data.transactionId.length() - 12) >= 0)
            this.transactionId.setText(this.data.transactionId.substring(this.data.transactionId.length() - 12));
        else if (this.data != null)
        	transactionId.setText(this.data.transactionId);

        // If either the load or the processing status is 1011, 1101 or 1005, the deposited amount
        // and the funded-on date rows are revealed; otherwise they keep their layout visibility.
        if(this.data.loadStatus == 1011 
        		|| this.data.loadStatus == 1101
        		|| this.data.loadStatus == 1005
        		|| this.data.processingStatus == 1011 
        		|| this.data.processingStatus == 1101
        		|| this.data.processingStatus == 1005)
        {
        	// Amounts are held in pennies and formatted for display by StringUtils, so a
        	// loadAmount of 1250 is passed as 1250.
        	this.depositAmount.setText(StringUtils.getDollarAmountDisplayStringFromPennyAmount(this, this.data.loadAmount));
        	this.depositAmountLayout.setVisibility(View.VISIBLE);
        	HistoryUtils.populateDateTextViewWithDateString(this.fundedOn, this.data.actualLoadDate);
        	this.fundedOnLayout.setVisibility(View.VISIBLE);
        }

        this.checkAmount.setText(StringUtils.getDollarAmountDisplayStringFromPennyAmount(this, this.data.amount));

        HistoryUtils.setTransactionHeader(this.detailHeader, this.data);

        this.frontPreview.setText("Front");//TODO string
        this.backPreview.setText("Back");//TODO string
        
        // Type 400 has no check images, so the image area is hidden and neither task is created;
        // frontTask and backTask stay null, which onDestroy allows for.
        if(this.data.mobileTransactionTypeId == 400)
        {
        	checkImageLayout.setVisibility(View.GONE);
        }
        else
        {
            // imageSide 0 asks for the front image and 1 for the back; each task gets its own info
            // object so the second setup does not change the first task's request.
            GetImageBytesAsyncTask.GetImageBytesInfo info = new GetImageBytesAsyncTask.GetImageBytesInfo();
            info.isTransactionImage = true;
            info.imageSide = 0;
            info.imageType = 0;
            info.transactionId = this.data.transactionId;
            
            this.frontTask = new GetImageBytesAsyncTask(new GetImageBytesAsyncTask.GetImageBytesCallback(this)
            {        	
                // Both the success and failure callbacks hide the progress indicator, so the
                // preview never stays in its loading state once the task ends.
                @Override
                public void onImageResult(GetImageBytesAsyncTask.GetImageBytesResult result)
                {
                    frontPreview.setPreviewFromBytes(result.image);
                    frontPreview.hideProgress(true);
                }
                protected void onFailure(MobileStatusResponse response)
                {
                	frontPreview.hideTextAndCamera();
                	frontPreview.hideProgress(true);
                }
            }, info, false, false);

            info = new GetImageBytesAsyncTask.GetImageBytesInfo();
            info.isTransactionImage = true;
            info.imageSide = 1;
            info.imageType = 0;
            info.transactionId = this.data.transactionId;
            
            this.backTask = new GetImageBytesAsyncTask(new GetImageBytesAsyncTask.GetImageBytesCallback(this)
            {        	
            	@Override
            	protected void onFailure(MobileStatusResponse response)
            	{
            		backPreview.hideTextAndCamera();
            		backPreview.hideProgress(true);
            	}

                @Override
                public void onImageResult(GetImageBytesAsyncTask.GetImageBytesResult result)
                {
                	backPreview.setPreviewFromBytes(result.image);
                	backPreview.hideProgress(true);
                }
            }, info, false, false);

            // The previews show progress and hide their text and camera before the tasks start, so
            // a fast result cannot be overwritten by this setup.
            this.frontPreview.showProgress();
            this.backPreview.showProgress();
            this.frontPreview.hideTextAndCamera();
            this.backPreview.hideTextAndCamera();
            // THREAD_POOL_EXECUTOR lets both downloads run at the same time instead of one after
            // the other on AsyncTask's default serial executor.
            this.frontTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            this.backTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
       
       	//set fee 
       	if (this.data.mobileTransactionTypeId == 200)
       	{
       		feeLayout.setVisibility(View.VISIBLE);
       		this.fee.setText(StringUtils.getDollarAmountDisplayStringFromPennyAmount(this, 0L));
       	}
       	else if (this.data.loadStatus == 1009
            		|| this.data.loadStatus == 1010
            		|| this.data.loadStatus == 1007
            		|| this.data.processingStatus == 1009
            		|| this.data.processingStatus == 1010
            		|| this.data.processingStatus == 1007
            		)
       	{
            feeLayout.setVisibility(View.GONE);
       	}
       	else if(this.data.fee == -1)
       	{
       		this.fee.setText(R.string.history_transaction_details_fee_tbd);
       	}
       	else
       	{
       		this.fee.setText(StringUtils.getDollarAmountDisplayStringFromPennyAmount(this, this.data.fee));
       	}
        
       	// Only type 200 shows an expected fund date; every other type hides that row.
       	if (this.data.mobileTransactionTypeId == 200)
       	{
       		expectedFundDateLayout.setVisibility(View.VISIBLE);
       		HistoryUtils.populateDateTextViewWithDateString(this.expectedFundDate, this.data.expectedLoadDate);        
       	}
       	else
       	{
       		expectedFundDateLayout.setVisibility(View.GONE);
       	}

       	// Check for override of card/account name
		String cardDestinationName = InstanceManager.getBuildConfigs().getOverrideString("FUNDING_DESTINATION_NAME");
	        
	    // An override label is capitalised and given a colon, so "account" becomes "Account:" and
	    // "a" becomes "A:"; with no override the layout's label stays.
	    if (cardDestinationName != null && !TextUtils.isEmpty(cardDestinationName)) 
        {
	    	String upper = cardDestinationName.substring(0, 1).toUpperCase() + cardDestinationName.substring(1);
	    	upper += ":";
	        cardNameLabel.setText(upper);
        }	
			
        // The card row is hidden only when both nickname and last four digits are empty.
        if(TextUtils.isEmpty(data.cardNickname) && TextUtils.isEmpty(data.lastFourDigitsOfCard))
        {
            cardNicknameLayout.setVisibility(View.GONE);
        }
        else
        {
            // Nickname and digits combine as "Checking (1234)"; a nickname alone leaves a trailing
            // space, "Checking ", and digits alone give "(1234)".
            StringBuilder content = new StringBuilder();
            if(!TextUtils.isEmpty(data.cardNickname))
            {
                content.append(data.cardNickname);
                content.append(" ");
            }
            if(!TextUtils.isEmpty(data.lastFourDigitsOfCard))
            {
                content.append("(");
                content.append(data.lastFourDigitsOfCard);
                content.append(")");
            }
            
            this.cardName.setText(content.toString());
        }
        
        HistoryUtils.populateDateTextViewWithDateString(this.submitDate, this.data.createdOn);  
        
        HistoryUtils.setTransactionType(this.transactionType, this.data);
               
	    // The decline row stays as the layout sets it unless a non-empty decline message is
	    // present.
	    if (data.declineReasonMessage != null && data.declineReasonMessage.length() > 0) 
        {
            declineLayout.setVisibility(View.VISIBLE);            
        	declineReason.setText(data.declineReasonMessage);
        }
        
        // Processing status 1014 or 1016 reveals the complete button; the id is set again so the
        // next screen sees this transaction as current.
        if(this.data.processingStatus == 1014 
        		|| this.data.processingStatus == 1016)
        {
        	
        	TransactionManager.getInstance().setTransactionId(this.data.transactionId);
        	
        	completeCheck.setVisibility(View.VISIBLE);
        	completeCheck.setOnClickListener(new View.OnClickListener() 
        	{     		        		
				@Override
				public void onClick(View v) 
				{
					showCheckFrankingActivity();
				}
			});
        }      
    }
    
    /**
     * Binds every view field that initOnCreate fills and applyBranding styles; each id must exist
     * in activity_history_transaction_detail or the field is null.
     */
    @Override
    protected void gatherViews()
    {
    	this.fundedOnLayout = findViewById(R.id.activity_history_transaction_detail_funded_date_container);
    	this.fundedOn = (IngoTextView)findViewById(R.id.activity_history_transaction_detail_funded_date);
        this.root = (LinearLayout) findViewById(R.id.activity_history_transaction_detail_root);
        this.logo = (ImageView) findViewById(R.id.activity_history_transaction_detail_logo);
        this.transactionId = (IngoTextView) findViewById(R.id.activity_history_transaction_detail_transaction_id);
        this.expectedFundDate = (IngoTextView) findViewById(R.id.activity_history_transaction_detail_expected_fund_date);
        this.expectedFundDateLayout = (LinearLayout) findViewById(R.id.activity_history_transaction_detail_expected_fund_date_layout);
        this.submitDate = (IngoTextView) findViewById(R.id.activity_history_transaction_detail_submit_date);
        this.fee = (IngoTextView) findViewById(R.id.activity_history_transaction_detail_fee);
        this.feeLayout = (LinearLayout) findViewById(R.id.activity_history_transaction_detail_fee_layout);
        this.depositAmount = (IngoTextView) findViewById(R.id.activity_history_transaction_detail_deposit_amount);
        this.depositAmountLayout = (LinearLayout) findViewById(R.id.activity_history_transaction_detail_deposit_amount_layout);
        this.checkAmount = (IngoTextView) findViewById(R.id.activity_history_transaction_detail_check_amount);
        this.detailHeader = (IngoTextView) findViewById(R.id.activity_history_transaction_detail_header);
        this.checkImageLayout = (LinearLayout) findViewById(R.id.activity_history_transaction_detail_check_image_layout);
        this.cardNicknameLayout = (LinearLayout) findViewById(R.id.activity_history_transaction_detail_card_nickname_layout);
        this.cardName = (IngoTextView) findViewById(R.id.activity_history_transaction_detail_card_nickname_value);
        this.cardNameLabel = (IngoTextView) findViewById(R.id.activity_history_transaction_detail_card_nickname_label);
        this.transactionType = (IngoTextView) findViewById(R.id.activity_history_transaction_detail_transaction_type);     
        this.declineLayout = (LinearLayout)findViewById(R.id.activity_history_transaction_detail_decline_reason_layout);
        this.declineReason = (IngoTextView)findViewById(R.id.activity_history_transaction_detail_decline_reason);
        this.frontPreview = (CheckPreviewView)findViewById(R.id.activity_history_transaction_detail_front_preview);
        this.backPreview = (CheckPreviewView)findViewById(R.id.activity_history_transaction_detail_back_preview);
        this.statusImage = (ImageView)findViewById(R.id.activity_history_transaction_detail_image);
        this.statusSpinner = (ProgressBar)findViewById(R.id.activity_history_transaction_detail_spinner);
        this.completeCheck = (IngoButton)findViewById(R.id.activity_history_transaction_detail_complete_check_button);
        this.calendar = (CalendarTextView)findViewById(R.id.activity_history_transaction_detail_calendar);
    }
    
	@Override
	protected void applyBranding()
	{
		super.applyBranding();
		
		IngoBranding branding = IngoBranding.getInstance();
		
        try
        {
            // The logo is looked up by the drawable name branding supplies; an unknown name makes
            // getIdentifier return 0, getDrawable then throws NotFoundException, and the logo
            // keeps its layout image.
            Drawable drawable = this.getResources().getDrawable(this.getResources().getIdentifier(
            		branding.getPartnerLogo(), "drawable", this.getApplicationContext().getPackageName()));
            this.logo.setImageDrawable(drawable);
        }
        catch(Resources.NotFoundException e)
        {
            logger.error("Could not find partner logo", e);
        }       
		
		// The colour is set first so it remains as the background if the image lookup below fails;
		// a found image replaces it.
		this.root.setBackgroundColor(ColorUtils.convertStringColorToInt(branding.getContentBackgroundColor()));
			
		try
		{
            Drawable drawable = this.getResources().getDrawable(this.getResources().getIdentifier(
            		branding.getContentBackgroundImage(), "drawable", this.getApplicationContext().getPackageName()));
            this.root.setBackgroundDrawable(drawable);
		}
		catch(Exception e)
		{
            logger.error("Could not find partner background", e);
		}	
	}
	
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // cancel(true) may interrupt a running download; the null checks cover type 400
        // transactions, where no tasks were created.
        if(this.frontTask != null && !this.frontTask.isCancelled())
            this.frontTask.cancel(true);
        if(this.backTask != null && !this.backTask.isCancelled())
            this.backTask.cancel(true);
        // Previews are recycled after the tasks are cancelled so their callbacks are less likely
        // to write into a recycled preview.
        if(this.backPreview != null)
        	this.backPreview.recycle();
        if(this.frontPreview != null)
        	this.frontPreview.recycle();
    }
    
    public void showCheckFrankingActivity()
    {
    	// This screen finishes after starting franking, so going back from there does not return
    	// here.
    	Intent checkFrankingActivity = new Intent(this, CheckFrankingActivity.class);
    	startActivity(checkFrankingActivity);
    	this.finish();
    }

	@Override
	public String getCancellingWhere() 
	{
		// A fixed key handed to TransactionActivity; this string is the only place in this class
		// it appears.
		return "CANCEL_ON_FRANKING";
	}

	@Override
	public void onBackPressed() {
		// Back only closes this screen, without calling the superclass handler.
		finish();
	}
}
