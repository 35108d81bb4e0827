/*
 * Declares typed handles for the include_subject_prompt layout (a border view, a LinearLayout
 * holder and a TextView) plus one bindable ChatViewModel variable. The protected constructor
 * stores the views a subclass passes in, and the view model stays null until the abstract
 * setViewModel is called. The bind and inflate overloads reach ViewDataBinding.bind or
 * inflateInternal with R.layout.include_subject_prompt, substituting DataBindingUtil's default
 * component when none is given, and then cast to this type.
 */
package com.welnolor.mobilechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnolor.mobilechat.R;
import com.welnolor.mobilechat.viewmodels.ChatViewModel;

public abstract class IncludeSubjectPromptBinding extends ViewDataBinding {
  @NonNull
  public final View messageBorder;

  @NonNull
  public final LinearLayout subjectHolder;

  @NonNull
  public final TextView textView2;

  /**
   * This is protected so an implementing class can assign it in setViewModel, and getViewModel
   * returns it as is.
   */
  protected ChatViewModel mViewModel;

  /**
   * The view model is not a parameter, so it must be supplied separately after construction.
   */
  protected IncludeSubjectPromptBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View messageBorder, LinearLayout subjectHolder, TextView textView2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.messageBorder = messageBorder;
    this.subjectHolder = subjectHolder;
    this.textView2 = textView2;
  }

  /**
   * This is abstract so the implementation can store the model and also schedule a rebind of the
   * views that depend on it.
   */
  public abstract void setViewModel(@Nullable ChatViewModel viewModel);

  @Nullable
  public ChatViewModel getViewModel() {
    return mViewModel;
  }

  public static IncludeSubjectPromptBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IncludeSubjectPromptBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the base class pick the binding class for include_subject_prompt.
    return (IncludeSubjectPromptBinding)bind(component, view, R.layout.include_subject_prompt);
  }

  @NonNull
  public static IncludeSubjectPromptBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload has no parent, so the root gets default layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static IncludeSubjectPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static IncludeSubjectPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // This returns a detached root, because the parent is null and attachToRoot is false.
    return inflateInternal(inflater, R.layout.include_subject_prompt, null, false, component);
  }

  @Deprecated
  @NonNull
  public static IncludeSubjectPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The parent supplies layout params, and the root is only added to it when attachToRoot is
    // true.
    return (IncludeSubjectPromptBinding)inflateInternal(inflater, R.layout.include_subject_prompt, root, attachToRoot, component);
  }
}
