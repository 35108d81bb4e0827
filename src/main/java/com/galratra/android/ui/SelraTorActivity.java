/*
 * Hosts the SelraTor dialog full screen: it inflates the dialog layout into the root frame, binds
 * it to the shared SelraTorManager, and ends with RESULT_OK when the dialog reports it is
 * finished. The dialog's pulse animation follows the activity lifecycle, starting in onResume and
 * stopping in onPause. When the manager reports it is unavailable, the activity finishes before
 * any dialog is created.
 */
package com.galratra.android.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.galratra.android.R;
import com.galratra.android.selrator.SelraTorManager;

public class SelraTorActivity extends BaseActivity implements DialogController {

    private SelraTorDialog dialog;
    private SelraTorManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_offline_punch);

        setUpDialog();
    }

    /**
     * The null check means the layout is inflated and bound at most once per instance.
     */
    private void setUpDialog() {
        if (dialog == null) {
            manager = SelraTorManager.getInstance(this);
            // Finishing here returns before inflation, so the dialog field stays null.
            if (!manager.isAvailable()) {
                finish();
                return;
            }
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.activityRootView);
            View.inflate(this, R.layout.dialog_offline_punch, frameLayout);

            // Inflating into frameLayout appends the layout as its last child, so that child must
            // be the SelraTorDialog root.
            dialog = (SelraTorDialog) frameLayout.getChildAt(frameLayout.getChildCount() - 1);
            dialog.bind(this, manager);


        }
    }

    /**
     * The caller receives RESULT_OK with an empty intent, regardless of which dialog instance
     * finished.
     */
    @Override
    public void onDialogFinished(SelraTorDialog givenDialog) {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the pulse here and restarting it in onResume keeps the animation running only
        // while the activity is in the foreground.
        dialog.stopPulse();
    }

    @Override
    public void onResume() {
        super.onResume();
        dialog.startPulse();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
