/*
 * Displays a single legal document passed in by the launching Intent. initOnCreate reads the
 * serialized LegalDocumentResponse from the extra, puts its title in the action bar and renders
 * its HTML in the WebView, which applyBranding tints with the branded background color.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.response.LegalDocumentResponse;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.util.ColorUtils;

/**
 * Shows legal information in a WebView
 */
public class LegalInfoActivity extends AbstractIngoActivity {

    WebView webView;

    @Override
    protected void applyBranding() {
        super.applyBranding();

        IngoBranding branding = IngoBranding.getInstance();

        webView.setBackgroundColor(ColorUtils.convertStringColorToInt(branding.getWebViewBackgroundColor()));
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Below API level N_MR1 the night bits of uiMode are cleared, leaving night mode
        // undefined; newer levels pass it through unchanged.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            overrideConfiguration.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void initOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_legal_info);

        // The extra must hold a LegalDocumentResponse; LegalInfoListActivity stores the downloaded
        // document under this same key.
        LegalDocumentResponse doc = (LegalDocumentResponse) getIntent().getSerializableExtra("com.tordaria.ingosdk.android.extra.legalDoc");
        setActionBarTitle(doc.title);
        webView.loadDataWithBaseURL("", (doc.staticContent), "text/html", "utf-8", null);
    }

    @Override
    protected void gatherViews() {
        webView = (WebView)findViewById(R.id.activity_web_view_content);
    }
}
