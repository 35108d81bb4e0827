/*
 * Shows the KYC hard-fail message, using a text from the intent when one is given and the bundled
 * kyc_hard_fail string otherwise. Leaving with back sets result code 1337 and resets the current
 * user session, if there is one, before closing.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.util.ColorUtils;

/**
 * Activity shown to the user when a KYC hard fail occurs.
 */
public class KycHardFailActivity extends AbstractIngoActivity
{
	View root;
	ImageView logo;
	TextView text;

    @Override
    protected void initOnCreate(Bundle savedInstanceState)
    {
    	// The title is changed only when a non-empty override exists; otherwise the title set
    	// elsewhere is kept.
    	String screenTitle = InstanceManager.getBuildConfigs().getOverrideString("SCREEN_TITLE_KYC_HARD_FAIL");
        if(screenTitle != null && !TextUtils.isEmpty(screenTitle))
        {
    		setActionBarTitle(screenTitle);
        }
        setContentView(R.layout.activity_kyc_hard_fail);
        
        String hardFailText = this.getIntent().getStringExtra("com.tordaria.ingosdk.android.extra.hard_Fail_text");

        String textToUse = TextUtils.isEmpty(hardFailText) ? getString(R.string.kyc_hard_fail) : hardFailText;
        // Each double space becomes a blank line, so "Step one.  Step two." is shown as two
        // paragraphs.
        this.text.setText(textToUse.replace("  ", "\n\n"));
    }

    @Override
    protected void gatherViews()
    {
        this.root = findViewById(R.id.activity_kyc_hard_fail_root);
        this.logo = (ImageView) findViewById(R.id.activity_kyc_hard_fail_logo);
        this.text = (TextView) findViewById(R.id.activity_kyc_hard_fail_text);
    }

	@Override
	protected void applyBranding()
	{
		super.applyBranding();
		
		IngoBranding branding = IngoBranding.getInstance();
		
		// The colour stays as the background when the image lookup fails; a found image replaces
		// it.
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
       
        try
        {
            // An unknown logo name makes getIdentifier return 0 and getDrawable throw
            // NotFoundException, which is logged and leaves the layout's logo in place.
            Drawable drawable = this.getResources().getDrawable(this.getResources().getIdentifier(
            		branding.getPartnerLogo(), "drawable", this.getApplicationContext().getPackageName()));
            this.logo.setImageDrawable(drawable);
        }
        catch(Resources.NotFoundException e)
        {
            logger.error("Could not find partner logo", e);
        }       
	}
	
	@Override
	public void onBackPressed()
	{
		// The result is set before super.onBackPressed closes the activity, so the caller receives
		// 1337 instead of the default result.
		setResult(1337);
		
		UserSession userSession = InstanceManager.getUserSession();
		if(userSession != null)
		{
			// Resetting clears the session held by InstanceManager; a null session is skipped.
			userSession.reset();
		}	
		
		super.onBackPressed();
	}

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
