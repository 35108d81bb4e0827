/*
 * Binds the views of the inline_feedback layout without data binding. inflate inflates the layout
 * and passes its root to bind, which casts the root to ConstraintLayout and looks up six children
 * by id in a fixed order. The first one not found stops the search and raises NullPointerException
 * naming that id. The finished object only holds the views it found.
 */
package com.welnolor.mobilechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.welnolor.mobilechat.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class InlineFeedbackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout inlineConstraintlayot;

  @NonNull
  public final LinearLayout inlineContent;

  @NonNull
  public final ImageButton inlineDownButton;

  @NonNull
  public final Group inlineFeedbackGroup;

  @NonNull
  public final TextView inlineQuestionTextView;

  @NonNull
  public final TextView inlineThankYouTextView;

  @NonNull
  public final ImageButton inlineUpButton;

  /**
   * Private so every instance comes from bind, which has already checked that each view was found.
   */
  private InlineFeedbackBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout inlineConstraintlayot, @NonNull LinearLayout inlineContent,
      @NonNull ImageButton inlineDownButton, @NonNull Group inlineFeedbackGroup,
      @NonNull TextView inlineQuestionTextView, @NonNull TextView inlineThankYouTextView,
      @NonNull ImageButton inlineUpButton) {
    this.rootView = rootView;
    this.inlineConstraintlayot = inlineConstraintlayot;
    this.inlineContent = inlineContent;
    this.inlineDownButton = inlineDownButton;
    this.inlineFeedbackGroup = inlineFeedbackGroup;
    this.inlineQuestionTextView = inlineQuestionTextView;
    this.inlineThankYouTextView = inlineThankYouTextView;
    this.inlineUpButton = inlineUpButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InlineFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no layout params from a container and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InlineFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false so the parent only supplies layout params, and attaching
    // is then done by hand; with attachToParent true, a null parent fails at addView with
    // NullPointerException.
    View root = inflater.inflate(R.layout.inline_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InlineFeedbackBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its id first, so a break leaves id set to the view that was not found.
    missingId: {
      // The root serves both as rootView and as inlineConstraintlayot; a root that isn't a
      // ConstraintLayout fails here with ClassCastException.
      ConstraintLayout inlineConstraintlayot = (ConstraintLayout) rootView;

      id = R.id.inline_content;
      LinearLayout inlineContent = ViewBindings.findChildViewById(rootView, id);
      if (inlineContent == null) {
        break missingId;
      }

      id = R.id.inline_down_button;
      ImageButton inlineDownButton = ViewBindings.findChildViewById(rootView, id);
      if (inlineDownButton == null) {
        break missingId;
      }

      id = R.id.inlineFeedbackGroup;
      Group inlineFeedbackGroup = ViewBindings.findChildViewById(rootView, id);
      if (inlineFeedbackGroup == null) {
        break missingId;
      }

      id = R.id.inline_questionTextView;
      TextView inlineQuestionTextView = ViewBindings.findChildViewById(rootView, id);
      if (inlineQuestionTextView == null) {
        break missingId;
      }

      id = R.id.inline_thankYouTextView;
      TextView inlineThankYouTextView = ViewBindings.findChildViewById(rootView, id);
      if (inlineThankYouTextView == null) {
        break missingId;
      }

      id = R.id.inline_up_button;
      ImageButton inlineUpButton = ViewBindings.findChildViewById(rootView, id);
      if (inlineUpButton == null) {
        break missingId;
      }

      return new InlineFeedbackBinding((ConstraintLayout) rootView, inlineConstraintlayot,
          inlineContent, inlineDownButton, inlineFeedbackGroup, inlineQuestionTextView,
          inlineThankYouTextView, inlineUpButton);
    }
    // Example: if inline_up_button is absent, id still holds R.id.inline_up_button,
    // getResourceName returns it in "package:id/inline_up_button" form, and the message ends with
    // that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
