/*
 * Declares typed handles for the fragment_survey layout: a ScrollView root, feedback and comment
 * text views, an EditText with a counter text view, two LinearLayouts, three Buttons and a plain
 * View. The protected constructor stores whatever views a subclass passes in. The bind and inflate
 * overloads all reach ViewDataBinding.bind or inflateInternal with R.layout.fragment_survey, and
 * they substitute DataBindingUtil's default component when none is given. The class declares no
 * variables, so callers read and change these views directly.
 */
package com.welnolor.mobilechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnolor.mobilechat.R;

public abstract class FragmentSurveyBinding extends ViewDataBinding {
  @NonNull
  public final TextView additionalComments;

  @NonNull
  public final EditText additionalCommentsEditText;

  @NonNull
  public final LinearLayout additionalCommentsHolder;

  @NonNull
  public final TextView characterCounter;

  /**
   * This is typed only as a LinearLayout, so any child views inside it are not exposed as fields
   * and must be found through it.
   */
  @NonNull
  public final LinearLayout chatQuestions;

  @NonNull
  public final Button circleCrossButton;

  @NonNull
  public final TextView provideFeedback;

  @NonNull
  public final Button submitSurvey;

  @NonNull
  public final ScrollView surveyHolder;

  @NonNull
  public final Button surveyNoThankYou;

  /**
   * This is typed as View, so only View methods are available without a cast.
   */
  @NonNull
  public final View topLine;

  /**
   * Eleven views arrive in alphabetical order of field name. The three Buttons share a type, so a
   * subclass that passes them in the wrong order would still compile.
   */
  protected FragmentSurveyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView additionalComments, EditText additionalCommentsEditText,
      LinearLayout additionalCommentsHolder, TextView characterCounter,
      LinearLayout chatQuestions, Button circleCrossButton, TextView provideFeedback,
      Button submitSurvey, ScrollView surveyHolder, Button surveyNoThankYou, View topLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.additionalComments = additionalComments;
    this.additionalCommentsEditText = additionalCommentsEditText;
    this.additionalCommentsHolder = additionalCommentsHolder;
    this.characterCounter = characterCounter;
    this.chatQuestions = chatQuestions;
    this.circleCrossButton = circleCrossButton;
    this.provideFeedback = provideFeedback;
    this.submitSurvey = submitSurvey;
    this.surveyHolder = surveyHolder;
    this.surveyNoThankYou = surveyNoThankYou;
    this.topLine = topLine;
  }

  public static FragmentSurveyBinding bind(@NonNull View view) {
    // This uses the registered default DataBindingComponent, which is null when the app never set
    // one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSurveyBinding bind(@NonNull View view, @Nullable Object component) {
    // R.layout.fragment_survey tells the base class which binding class to create for this view.
    return (FragmentSurveyBinding)bind(component, view, R.layout.fragment_survey);
  }

  @NonNull
  public static FragmentSurveyBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent, so the ScrollView root gets default layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSurveyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSurveyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // This returns a detached root because the parent is null and attachToRoot is false.
    return inflateInternal(inflater, R.layout.fragment_survey, null, false, component);
  }

  @Deprecated
  @NonNull
  public static FragmentSurveyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated view is added to root, but the binding still refers
    // to the layout's own ScrollView.
    return (FragmentSurveyBinding)inflateInternal(inflater, R.layout.fragment_survey, root, attachToRoot, component);
  }
}
