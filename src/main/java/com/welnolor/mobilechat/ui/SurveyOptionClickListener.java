/*
 * Captures everything needed to handle one survey option tap, and passes it with the clicked view
 * to SurveyFragment.onStarClicked. All of it (fragment, binding, button array, survey, option
 * index) is fixed when the listener is created, so one listener instance exists per option.
 */
package com.welnolor.mobilechat.ui;

import android.view.View;
import android.widget.Button;

import com.welnolor.mobilechat.databinding.ChatSurveyQuestionBinding;
import com.welnolor.mobilechat.models.Survey;

/**
 * Click listener class for survey option
 */
public final class SurveyOptionClickListener implements View.OnClickListener {
    public final SurveyFragment fragment;
    public final ChatSurveyQuestionBinding binding;
    public final Button[] buttons;
    public final Survey survey;
    /**
     * Position of this option, presumably within buttons, supplied by the creator. It is passed
     * through unchanged, so it must match how onStarClicked reads it.
     */
    public final int index;

    public SurveyOptionClickListener(SurveyFragment fragment, ChatSurveyQuestionBinding binding,
                                     Button[] buttons, Survey survey, int index) {
        this.fragment = fragment;
        this.binding = binding;
        this.buttons = buttons;
        this.survey = survey;
        this.index = index;
    }

    @Override
    public final void onClick(View it) {
        // The handler is static and receives the fragment explicitly. That means the listener
        // itself holds the only reference needed to reach fragment state.
        SurveyFragment.onStarClicked(fragment, binding, buttons, survey, index, it);
    }
}
