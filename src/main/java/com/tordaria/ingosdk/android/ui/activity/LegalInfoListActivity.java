/*
 * Lists the session's legal document summaries by title and, when one is tapped, downloads its
 * full content and opens LegalInfoActivity with it. The adapter wraps the same summary list in the
 * user session that the click handler indexes by position, so row positions map directly onto that
 * list. Branding sets the logo, the background color and image, and a title chosen from an
 * override string, then saved preferences, then a default resource. A failed download shows a
 * dialog whose retry reruns the download for the same summary.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.CustomApiCallAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.GenericRestRequest;
import com.tordaria.ingosdk.android.http.json.response.CustomerLegalDocumentsResponse;
import com.tordaria.ingosdk.android.http.json.response.LegalDocumentResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.persistent.AppPrefs;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.util.ColorUtils;

import java.util.List;

/**
 * Lists the various legal documents the customer has access to
 */
public class LegalInfoListActivity extends AbstractIngoActivity {

    ListView legalDocuments;
    View root;
    ImageView logo;

    @Override
    protected void applyBranding() {
        super.applyBranding();

        IngoBranding branding = IngoBranding.getInstance();

        // set the logo
        try {
            // An unknown logo name gives identifier 0, and getDrawable then throws
            // Resources.NotFoundException, which is caught and logged so the logo is left
            // unchanged.
            int logoId = getResources().getIdentifier(
                    branding.getPartnerLogo(), "drawable", getApplicationContext().getPackageName());
            Drawable drawable = getResources().getDrawable(logoId);
            logo.setImageDrawable(drawable);
        } catch (Resources.NotFoundException e) {
            logger.error("Could not find partner logo", e);
        }

        // set the background color of the main content
        root.setBackgroundColor(ColorUtils.convertStringColorToInt(branding.getContentBackgroundColor()));

        try {
            // When the background image resolves it replaces the color set just above; any failure
            // is logged and the color remains.
            int backgroundResourceId = getResources().getIdentifier(
                    branding.getContentBackgroundImage(), "drawable", getApplicationContext().getPackageName());
            Drawable background = getResources().getDrawable(backgroundResourceId);
            root.setBackgroundDrawable(background);
        } catch (Exception e) {
            logger.error("Could not find partner background", e);
        }

        //set the page title
        String screenTitle = InstanceManager.getBuildConfigs().getOverrideString("SCREEN_TITLE_TERMS_AND_POLICIES");
        // Title precedence: the override string, else the title saved in preferences, else the
        // default legal-info string; e.g. an empty override with a saved "Terms" shows "Terms".
        if(screenTitle == null || TextUtils.isEmpty(screenTitle)){
            //there is no title in the overrides
            //either use it from the initiate or display the default legal text
            AppPrefs prefs = AppPrefs.getInstance();
            screenTitle = prefs.getScreenTitle(this);
        }
        setActionBarTitle(TextUtils.isEmpty(screenTitle)? getString(R.string.activity_sdk_landing_legal_info) : screenTitle);
    }

    @Override
    protected void gatherViews() {
        legalDocuments = (ListView)findViewById(R.id.activity_legal_info_list_entries_listview);
        root = findViewById(R.id.activity_legal_info_list_entries_root);
        logo = (ImageView)findViewById(R.id.activity_legal_info_list_logo);
    }

    @Override
    protected void initOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_legal_info_list);

        // Without a session or a documents response no adapter is set, so the list stays empty and
        // taps do nothing.
        if(InstanceManager.getUserSession() != null && InstanceManager.getUserSession().getLegalDocumentsResponse() != null){
            //we have information for the list
            legalDocuments.setAdapter(new DocumentsAdapter(InstanceManager.getUserSession().getLegalDocumentsResponse().customerLegalDocumentSummaries));
            legalDocuments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The summary is fetched by position from the session list, the same list the
                    // adapter was given, so it matches the tapped row.
                    CustomerLegalDocumentsResponse.LegalDocument doc =
                            InstanceManager.getUserSession().getLegalDocumentsResponse().customerLegalDocumentSummaries.get(position);
                    getDocumentAndDisplayDetails(doc);
                }
            });
        }
    }

    /**
     * Wraps the given list without copying it; a null list counts as zero rows.
     */
    private class DocumentsAdapter extends BaseAdapter {

        List<CustomerLegalDocumentsResponse.LegalDocument> documents;

        public DocumentsAdapter(List<CustomerLegalDocumentsResponse.LegalDocument> documentList){
            documents = documentList;
        }

        @Override
        public int getCount() {
            return documents == null? 0 : documents.size();
        }

        @Override
        public Object getItem(int position) {
            return documents != null? documents.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The item's hashCode serves as the row id, or 0 when the list is null.
            return documents == null? 0 : documents.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CustomerLegalDocumentsResponse.LegalDocument doc = (CustomerLegalDocumentsResponse.LegalDocument)getItem(position);
            // A recycled row is reused when the list supplies one; a new row is inflated only when
            // convertView is null.
            View row = convertView;
            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(LegalInfoListActivity.this);
                row = inflater.inflate(R.layout.list_item_legal_document, parent, false);
            }
            TextView title = (TextView)row.findViewById(R.id.list_item_legal_document_title);
                title.setText(doc.title);

            return row;
        }
    }

    /**
     * Downloads one document by its summary id and, on success, hands the full response to
     * LegalInfoActivity; nothing is cached, so each tap downloads the document again.
     */
    private void getDocumentAndDisplayDetails(final CustomerLegalDocumentsResponse.LegalDocument doc) {
        String url = InstanceManager.getBuildConfigs().getWebApiURL();
        String documentId = doc.legalDocumentId;
        BaseApiCallAsyncTaskCallback downloadDocTask = new BaseApiCallAsyncTaskCallback(this){
            @Override
            protected void onSuccess(MobileStatusResponse mobileStatusResponse) {
                LegalDocumentResponse doc = (LegalDocumentResponse)mobileStatusResponse;
                //display the actual legal info activity to view the doc
                Intent legalInfoActivity = new Intent(LegalInfoListActivity.this, LegalInfoActivity.class);
                // The whole response is passed as a serializable extra under the key
                // LegalInfoActivity reads.
                legalInfoActivity.putExtra("com.tordaria.ingosdk.android.extra.legalDoc", doc);
                LegalInfoListActivity.this.startActivity(legalInfoActivity);
            }

            @Override
            protected void onFailure(MobileStatusResponse mobileStatusResponse) {
                // Dismiss has no follow-up action, so the list stays open; retry calls this method
                // again with the same summary.
                ShowAttentionDialog.showAttentionDialog(LegalInfoListActivity.this, LegalInfoListActivity.class, mobileStatusResponse.errorMessage,
                        getActivity().getString(R.string.dialog_attention_dismiss_action), null, LegalInfoListActivity.this.getString(R.string.dialog_attention_retry_action), 
                        new DismissDialogOnClickListener.FollowUpActionListener() {
                                    @Override
                                    public void onClick(View view) {
                                        getDocumentAndDisplayDetails(doc);
                                    }
                                });
            }
        };
        GenericRestRequest request = new GenericRestRequest(LegalDocumentResponse.class);
        // Same endpoint as the one LegalDocumentsActivity uses: the web API root plus
        // "/LegalDocuments/" plus the document id.
        CustomApiCallAsyncTask updateInfoTask = new CustomApiCallAsyncTask(downloadDocTask, request, url + "/LegalDocuments/" + documentId, false);
        updateInfoTask.setHttpStatusHandler(new CustomApiCallAsyncTask.HttpStatusHandler() {
            @Override
            public MobileStatusResponse handleHttpStatus(int statusCode) {
                // Any status other than 200 becomes a response with a fixed error code and a
                // generic message; 200 returns null and supplies no error response.
                if (statusCode != 200) {
                    MobileStatusResponse response = new MobileStatusResponse();
                    response.errorCode = 50000;
                    response.errorMessage = "Unable to Retrieve Legal Document";
                    return response;
                }
                return null;
            }
        });
        executeAsyncTask(downloadDocTask, updateInfoTask);
    }

}
