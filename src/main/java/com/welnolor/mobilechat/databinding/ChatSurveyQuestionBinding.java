/*
 * Binds the chat_survey_question layout to fifteen views: a ConstraintLayout root, a question
 * TextView, buttons star1 to star5, a rate label, yes and no buttons, and ratingButton1 to
 * ratingButton5. The binding declares no variables, so it only gives typed access to these views
 * once the layout is inflated or an existing view is bound. Each inflate and bind overload reaches
 * one library call that takes the layout id and either the default or the given binding component.
 */
package com.welnolor.mobilechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnolor.mobilechat.R;

public abstract class ChatSurveyQuestionBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout oneuxChatDesign;

  @NonNull
  public final Button questionNoButton;

  @NonNull
  public final Button questionYesButton;

  @NonNull
  public final TextView rateLabel;

  /**
   * The five rating views are typed as TextView rather than Button. Any View still accepts a click
   * listener, but Button-specific calls need a cast.
   */
  @NonNull
  public final TextView ratingButton1;

  @NonNull
  public final TextView ratingButton2;

  @NonNull
  public final TextView ratingButton3;

  @NonNull
  public final TextView ratingButton4;

  @NonNull
  public final TextView ratingButton5;

  /**
   * The five star views are typed as Button.
   */
  @NonNull
  public final Button star1;

  @NonNull
  public final Button star2;

  @NonNull
  public final Button star3;

  @NonNull
  public final Button star4;

  @NonNull
  public final Button star5;

  @NonNull
  public final TextView surveyQuestion;

  /**
   * The parameters follow the alphabetical order of the field names rather than the order of the
   * layout, and the subclass maps each one from its array slot.
   */
  protected ChatSurveyQuestionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout oneuxChatDesign, Button questionNoButton, Button questionYesButton,
      TextView rateLabel, TextView ratingButton1, TextView ratingButton2, TextView ratingButton3,
      TextView ratingButton4, TextView ratingButton5, Button star1, Button star2, Button star3,
      Button star4, Button star5, TextView surveyQuestion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.oneuxChatDesign = oneuxChatDesign;
    this.questionNoButton = questionNoButton;
    this.questionYesButton = questionYesButton;
    this.rateLabel = rateLabel;
    this.ratingButton1 = ratingButton1;
    this.ratingButton2 = ratingButton2;
    this.ratingButton3 = ratingButton3;
    this.ratingButton4 = ratingButton4;
    this.ratingButton5 = ratingButton5;
    this.star1 = star1;
    this.star2 = star2;
    this.star3 = star3;
    this.star4 = star4;
    this.star5 = star5;
    this.surveyQuestion = surveyQuestion;
  }

  @NonNull
  public static ChatSurveyQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards to the component overload, which inflates with no parent, so the caller attaches
    // the root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ChatSurveyQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChatSurveyQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is given and attachToRoot is false, LayoutInflater applies the parent's layout
    // params but does not add the view to it.
    return ViewDataBinding.inflateInternal(inflater, R.layout.chat_survey_question, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ChatSurveyQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.chat_survey_question, null, false, component);
  }

  public static ChatSurveyQuestionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChatSurveyQuestionBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding the library builds, and the cast assumes that binding is
    // of this type.
    return (ChatSurveyQuestionBinding)bind(component, view, R.layout.chat_survey_question);
  }
}
