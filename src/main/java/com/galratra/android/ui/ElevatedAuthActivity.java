/*
 * Runs a password step-up sign-in: onStart calls doMaffRequest for the realm's auth mini-app with
 * view arguments naming setServerSession and authFailed as its success and failure callbacks. A
 * success callback finishes with RESULT_OK and the back button with RESULT_CANCELED, and both copy
 * the launch intent's extras into the result. Error callbacks never finish the activity; they only
 * reveal a hidden web view after a short delay.
 */
package com.galratra.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import com.galratra.android.GalraTraApplication;
import com.galratra.android.LayoutIds;
import com.galratra.android.ViewIds;

import org.json.JSONObject;

import app.injection.DaggerActivityInjector;
import webview.ADPWebView;

public class ElevatedAuthActivity extends CordovaAbstractActivity {
    ProgressBar progressBar;
    Bundle extras;
    /**
     * Created during construction on the thread that builds the activity, so the delayed reveal in
     * onError runs on that thread's looper.
     */
    private Handler handler = new Handler();

    /**
     * Copies the launch extras into the result so the caller gets back what it sent; extras is
     * filled in onCreate, which runs before any path that calls this.
     */
    private void finishWithResult(int resultCode) {
        Intent result = new Intent();
        result.putExtras(extras);
        setResult(resultCode, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult(Activity.RESULT_CANCELED);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The Cordova members are injected before super.onCreate reads them.
        DaggerActivityInjector.factory().create(GalraTraApplication.Companion.appComponent(), this).injectElevatedAuth(this);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        extras = intent.getExtras();

        setContentView(LayoutIds.activity_elevated_auth);
        progressBar = (ProgressBar) findViewById(ViewIds.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fixed to password mode; for example the formatted arguments become
        // ?view=auth&authMode=PWD&onSuccess=setServerSession&onFailure=authFailed.
        String authMode = "PWD";

        // Runs on every onStart, so returning to the activity from the background requests the
        // mini-app again.
        final String viewArguments = String.format("?view=auth&authMode=%s&onSuccess=setServerSession&onFailure=authFailed", authMode);

        // The realm's auth mini-app, as the login screen loads it, with the step-up's view arguments.
        doMaffRequest(getCoroutineScope(), sessionManager.getAuthAppUrlForRealm(), viewArguments);

        new StringBuilder().append("auth elevation miniapp javascript :").append(viewArguments);

    }

    @Override
    public void onSuccess(ADPWebView webElement, JSONObject response) {
        // The page's setServerSession: the step-up sign-in succeeded.
        finishWithResult(Activity.RESULT_OK);
    }

    @Override
    public void onError(ADPWebView webElement, JSONObject errorResponse) {
        new StringBuilder().append("processAppRenderedEvent(): ").append(errorResponse.toString());
        // show the web view shortly after the app has rendered
        if (webElement.getView().getVisibility() != View.VISIBLE) {
            // Waits 200 ms. The visibility check above only skips queuing when the view is already
            // shown, so several errors before the first reveal each queue one.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webElement.getView().setVisibility(View.VISIBLE);
                }
            }, 200L);
        }
    }

    @Override
    public void onObjectResult(JSONObject jsonObjectData) {

    }
}
