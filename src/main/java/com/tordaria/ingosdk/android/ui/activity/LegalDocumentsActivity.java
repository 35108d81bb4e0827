/*
 * Walks the signed-in user through each legal document they have not yet accepted, one at a time.
 * getNextDocument scans the session's document summaries for the first unaccepted entry, downloads
 * its full content and renders it in the WebView. The accept button posts an acceptance for the
 * shown document. On success, the matching summary in the shared session is flagged accepted and
 * the scan runs again. The loop ends when no unaccepted summary remains: the SDK manager is
 * notified and the activity finishes with RESULT_OK, while decline, back and the error dialog's
 * cancel finish with RESULT_CANCELED.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tordaria.ingosdk.android.IngoSdkManager;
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
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.util.ColorUtils;
import com.tordaria.ingosdk.android.util.Logger;

public class LegalDocumentsActivity extends AbstractIngoActivity {

    private static final Logger logger = new Logger(LegalDocumentsActivity.class);
    
    /**
     * Renders the downloaded document's HTML; assigned in gatherViews.
     */
    WebView webView;
    /**
     * Document last downloaded or restored from saved state; acceptCurrentDocument reads its id
     * and title, so it must be set before the accept button is used.
     */
    LegalDocumentResponse currentDocument;
    /**
     * Bar holding the accept and decline buttons; applyBranding colors it and may replace its
     * background with the navigation drawable.
     */
    LinearLayout buttonLayout;
    Button declineButton;
    Button acceptButton;
    View divider;

    /*
     * Documents are downloaded one at a time rather than all at once.
     */
    private void getNextDocument() {
        // With no documents response in the session, nothing happens at all: no download, no
        // result and no finish.
        if(InstanceManager.getUserSession().getLegalDocumentsResponse() != null){
            //find the first legal document that hasn't been accepted
            String nextDocId = null;
            // Summaries are scanned in list order, so documents are offered in the order the
            // server listed them; e.g. with A accepted and B, C unaccepted, B is fetched now and C
            // after B is accepted.
            for(CustomerLegalDocumentsResponse.LegalDocument doc : InstanceManager.getUserSession().getLegalDocumentsResponse().customerLegalDocumentSummaries){
                if(!doc.isAccepted){
                    nextDocId = doc.legalDocumentId;
                    break;
                }
            }
            // A null id here means every summary is accepted (or the list is empty), which takes
            // the completion branch.
            if(nextDocId != null){
                //download next document
                String url = InstanceManager.getBuildConfigs().getWebApiURL();
                BaseApiCallAsyncTaskCallback downloadDocTask = new BaseApiCallAsyncTaskCallback(this){
                    @Override
                    protected void onFailure(MobileStatusResponse mobileStatusResponse) {
                        // The dialog offers cancel, which ends the activity with RESULT_CANCELED,
                        // or retry, which reruns the whole scan rather than refetching a fixed id.
                        ShowAttentionDialog.showAttentionDialog(getActivity(), getActivity().getClass(), mobileStatusResponse.errorMessage,
                                getActivity().getString(R.string.cancel), new DismissDialogOnClickListener.FollowUpActionListener() {
                                    @Override
                                    public void onClick(View view) {
                                        LegalDocumentsActivity.this.setResult(RESULT_CANCELED);
                                        LegalDocumentsActivity.this.finish();
                                    }
                                }, 
                                LegalDocumentsActivity.this.getString(R.string.dialog_attention_retry_action), 
                                new DismissDialogOnClickListener.FollowUpActionListener() {
                                    @Override
                                    public void onClick(View view) {
                                        getNextDocument();
                                    }
                                });
                    }

                    @Override
                    protected void onSuccess(MobileStatusResponse mobileStatusResponse) {
                        final LegalDocumentResponse doc = (LegalDocumentResponse)mobileStatusResponse;
                        // Stored before rendering so that a later accept or state save refers to
                        // the document now on screen.
                        currentDocument = doc;
                        LegalDocumentsActivity.this.setActionBarTitle(doc.title);
                        // Rendering is queued through the WebView's own message queue rather than
                        // done inside the callback.
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                // load a blank screen to clear out anything that 
                                // might have been displayed
                                webView.loadUrl("about:blank");
                                // The HTML string from the response is rendered directly as page
                                // data, not fetched from a URL.
                                webView.loadDataWithBaseURL(null, doc.staticContent, "text/html", "utf-8", null);
                            }
                        });
                    }
                };
                GenericRestRequest request = new GenericRestRequest(LegalDocumentResponse.class);
                // Endpoint is the web API root plus "/LegalDocuments/" plus the id, e.g. root +
                // "/LegalDocuments/42".
                CustomApiCallAsyncTask updateInfoTask = new CustomApiCallAsyncTask(downloadDocTask, request, url + "/LegalDocuments/" + nextDocId, false);
                updateInfoTask.setHttpStatusHandler(new CustomApiCallAsyncTask.HttpStatusHandler() {
                    @Override
                    public MobileStatusResponse handleHttpStatus(int statusCode) {
                        // Any status other than 200 yields a response with a fixed error code and
                        // a generic message; 200 returns null and supplies no error response.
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
            }else{
                //no more documents to accept
                IngoSdkManager.getInstance().ingoActivityResult(this, IngoSdkManager.LEGAL_DOCS_REQUEST, RESULT_OK);
                setResult(RESULT_OK);
                finish();
            }
        }
    }
    
    /**
     * Requires currentDocument and the session's customer to be non-null, since their ids are read
     * immediately; posts to root + "/Customers/" + customerId + "/LegalDocuments/" + documentId +
     * "/Accept".
     */
    public void acceptCurrentDocument(){
        //first do the api call to mark the legal document as accepted
        //then when that finishes do getNextDocument();
        String url = InstanceManager.getBuildConfigs().getWebApiURL();
        String customerId = InstanceManager.getUserSession().getCustomer().customerId;
        String documentId = currentDocument.legalDocumentId;
        BaseApiCallAsyncTaskCallback callback = new BaseApiCallAsyncTaskCallback(this){
            @Override
            protected void onFailure(MobileStatusResponse mobileStatusResponse) {
                // Cancel ends the activity with RESULT_CANCELED; retry posts the acceptance again
                // for the same currentDocument.
                ShowAttentionDialog.showAttentionDialog(getActivity(), getActivity().getClass(), mobileStatusResponse.errorMessage,
                        getActivity().getString(R.string.cancel), new DismissDialogOnClickListener.FollowUpActionListener() {
                            @Override
                            public void onClick(View view) {
                                LegalDocumentsActivity.this.setResult(RESULT_CANCELED);
                                LegalDocumentsActivity.this.finish();
                            }
                        }, 
                        LegalDocumentsActivity.this.getString(R.string.dialog_attention_retry_action), 
                        new DismissDialogOnClickListener.FollowUpActionListener() {
                            @Override
                            public void onClick(View view) {
                                acceptCurrentDocument();
                            }
                        });
            }

            @Override
            protected void onSuccess(MobileStatusResponse mobileStatusResponse) {
                //mark the current document as accepted
                for(CustomerLegalDocumentsResponse.LegalDocument doc : InstanceManager.getUserSession().getLegalDocumentsResponse().customerLegalDocumentSummaries){
                    // The session summary is flagged in place so the following getNextDocument
                    // scan skips it; without this the same document would be fetched again. Only
                    // the first summary with a matching id is flagged.
                    if(doc.legalDocumentId.equals(currentDocument.legalDocumentId)){
                        doc.isAccepted = true;
                        break;
                    }
                }
                //get the next document
                getNextDocument();
            }
        };
        GenericRestRequest request = new GenericRestRequest(MobileStatusResponse.class);
        CustomApiCallAsyncTask updateInfoTask = new CustomApiCallAsyncTask(callback, request,
                url + "/Customers/" + customerId + "/LegalDocuments/" + documentId + "/Accept", true);
        updateInfoTask.setHttpStatusHandler(new CustomApiCallAsyncTask.HttpStatusHandler() {
            @Override
            public MobileStatusResponse handleHttpStatus(int statusCode) {
                // Unlike the download handler, 200 maps to an empty response instead of null. Any
                // other status yields the fixed error code with the title in the message, e.g.
                // "Failed to Accept Privacy Policy".
                if (statusCode == 200) {
                    // no error
                    return new MobileStatusResponse();
                }
                MobileStatusResponse response = new MobileStatusResponse();
                response.errorCode = 50000;
                response.errorMessage = "Failed to Accept " + currentDocument.title;
                return response;
            }
        });
        executeAsyncTask(callback, updateInfoTask);
    }

    @Override
    protected void applyBranding() {
        super.applyBranding();

        IngoBranding branding = IngoBranding.getInstance();

        // Both colors come from branding strings converted to ints.
        buttonLayout.setBackgroundColor(ColorUtils.convertStringColorToInt(branding.getContentBackgroundColor()));
        webView.setBackgroundColor(ColorUtils.convertStringColorToInt(branding.getWebViewBackgroundColor()));

        // The named drawable is looked up in this app package's drawables and, when found,
        // replaces the color just set on the button bar; any lookup failure is logged and the
        // color remains.
        if (!TextUtils.isEmpty(branding.getNavigationBackgroundDrawableName())) {
            try {
                int backgroundResourceId = getResources().getIdentifier(
                        branding.getNavigationBackgroundDrawableName(), "drawable", getApplicationContext().getPackageName());
                Drawable background = getResources().getDrawable(backgroundResourceId);
                if (background != null) {
                    buttonLayout.setBackgroundDrawable(background);
                }
            } catch (Exception e) {
                logger.error("Couldn't set action bar background image", e);
            }
        }
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Below API level N_MR1 the night bits of uiMode are cleared, leaving night mode undefined
        // before the configuration is applied; newer levels pass it through unchanged.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            overrideConfiguration.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void gatherViews() {
        // initOnCreate attaches listeners to these buttons right after setContentView, so these
        // fields must already be filled by then.
        webView = (WebView)findViewById(R.id.activity_terms_and_conditions_web);
        buttonLayout = (LinearLayout)findViewById(R.id.activity_terms_and_conditions_buttons_layout);
        declineButton = (Button)findViewById(R.id.activity_terms_and_conditions_decline);
        acceptButton = (Button)findViewById(R.id.activity_terms_and_conditions_accept);
        divider = findViewById(R.id.activity_terms_and_conditions_divider);
    }

    @Override
    protected void initOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_terms_and_conditions_pivot);
        // Accept goes through the server; the session flag changes only after the server call
        // succeeds.
        acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    acceptCurrentDocument();
                }
            });
        // Decline cancels without any server call; unaccepted documents stay unaccepted in the
        // session.
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // After a state restore, any saved document is shown again instead of rescanning and
        // re-downloading. A fresh start begins at the first unaccepted document.
        if(savedInstanceState == null){
            //it is a fresh display
            //load the first document to show the user
            getNextDocument();
        }else{
            //we have had our state saved off
            //let's repopulate that animal
            repopulateFromBundle(savedInstanceState);
        }
    }

    @Override
    public void onBackPressed(){
        // Back cancels the flow in the same way as decline.
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // Only the shown document is saved; acceptance flags live in the user session, not in this
        // bundle.
        outState.putSerializable("DOCUMENT", currentDocument);
    }

    public void repopulateFromBundle(Bundle savedInstanceState){
        currentDocument = (LegalDocumentResponse)savedInstanceState.getSerializable("DOCUMENT");
        // No saved document, e.g. state saved before the first download finished, falls back to a
        // fresh scan.
        if(currentDocument == null){
            getNextDocument();
            return;
        }
        // The saved HTML is shown again without any network call.
        webView.loadDataWithBaseURL("", currentDocument.staticContent, "text/html", "utf-8", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
