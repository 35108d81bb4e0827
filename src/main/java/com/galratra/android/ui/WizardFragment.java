/*
 * Inflates the wizard layout and fills its content frame with a slide view built by the hosting
 * activity's WizardFlow. If the fragment's arguments name a preloadSlide, that slide is built by
 * name; otherwise the flow's current slide is rendered. The host activity must implement
 * WizardHost, or the cast in onCreateView throws a ClassCastException.
 */
package com.galratra.android.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galratra.android.LayoutIds;
import com.galratra.android.ViewIds;

import app.util.Utils;
import wizard.WizardFlow;
import wizard.WizardHost;

/**
 * Manages the display of the wizard slide within an activity.
 */
public class WizardFragment extends CordovaViewFragment {

    protected ConstraintLayout rootLayout;
    protected WizardFlow wizardPresenter;
    public View getRootLayout() {
        return rootLayout;
    }// end getRootLayout

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(LayoutIds.fragment_wizard, container, false);

        rootLayout = rootView.findViewById(ViewIds.wizard_root);

        ViewGroup content = (FrameLayout) rootView.findViewById(ViewIds.wizard_content);
        View wizardContentView = null;
        // A null flow, as when the host failed to load its wizard, leaves the content frame empty
        // instead of throwing.
        wizardPresenter = ((WizardHost) getActivity()).getWizardFlow();

        // get preloadSlide
        Bundle localPrintArguments = getArguments();
        String preloadSlideIdentifier = "";
        if (localPrintArguments != null) {
            // getString yields null when the key is missing, so the value can be null as well as
            // empty; the current slide is rendered whenever isNotEmptyString rejects it.
            preloadSlideIdentifier = localPrintArguments.getString("preloadSlide");
        }
        if (wizardPresenter != null) {
            if (Utils.isNotEmptyString(preloadSlideIdentifier)) {
                wizardContentView = wizardPresenter.buildSlideByName(this, preloadSlideIdentifier);
            } else {
                wizardContentView = wizardPresenter.renderCurrentSlide(this);
            }
        }
        if (wizardContentView != null) {
            // A WebView slide gets a transparent background and replaces anything already in the
            // frame; any other view is added without clearing the frame first.
            if (wizardContentView instanceof WebView) {
                wizardContentView.setBackgroundColor(getActivity().getColor(android.R.color.transparent));
                content.removeAllViews();
                content.addView(wizardContentView);
            } else {
                content.addView(wizardContentView);
            }
        }
        return rootView;
    }// end onCreateView
}// end WizardFragment
