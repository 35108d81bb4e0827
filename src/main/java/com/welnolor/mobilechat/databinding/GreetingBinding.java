/*
 * Declares the greeting layout's handles (two text views, an image and a plain view) plus three
 * bindable variables: a Boolean, an intro string and a greeting string. Getters read the protected
 * fields directly. Setters are abstract so a subclass can store the value and schedule a rebind.
 * The bind and inflate overloads reach ViewDataBinding with R.layout.greeting and the default
 * DataBindingComponent when none is passed.
 */
package com.welnolor.mobilechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnolor.mobilechat.R;

public abstract class GreetingBinding extends ViewDataBinding {
  @NonNull
  public final TextView content;

  @NonNull
  public final TextView greetingIntroTxt;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final View view01;

  /**
   * This is boxed and may be null. GreetingBindingImpl reads it through safeUnbox, which treats
   * null as false.
   */
  protected Boolean mShowIntroText;

  protected String mIntroText;

  protected String mGreetingText;

  /**
   * Only views are passed in. The three variables start as null and are filled through the
   * setters.
   */
  protected GreetingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView content, TextView greetingIntroTxt, ImageView imageView2, View view01) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.greetingIntroTxt = greetingIntroTxt;
    this.imageView2 = imageView2;
    this.view01 = view01;
  }

  /**
   * This is abstract so the subclass can mark its own dirty bit and request a rebind along with
   * storing the value.
   */
  public abstract void setShowIntroText(@Nullable Boolean showIntroText);

  @Nullable
  public Boolean getShowIntroText() {
    return mShowIntroText;
  }

  public abstract void setIntroText(@Nullable String introText);

  @Nullable
  public String getIntroText() {
    return mIntroText;
  }

  public abstract void setGreetingText(@Nullable String greetingText);

  @Nullable
  public String getGreetingText() {
    return mGreetingText;
  }

  public static GreetingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GreetingBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding class for greeting before the cast.
    return (GreetingBinding)bind(component, view, R.layout.greeting);
  }

  @NonNull
  public static GreetingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GreetingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The parent supplies layout params, and the view is only attached to it when attachToRoot is
    // true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GreetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // This passes no parent and attachToRoot false, so the binding's root view is returned
    // detached.
    return inflateInternal(inflater, R.layout.greeting, null, false, component);
  }

  @Deprecated
  @NonNull
  public static GreetingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return (GreetingBinding)inflateInternal(inflater, R.layout.greeting, root, attachToRoot, component);
  }
}
