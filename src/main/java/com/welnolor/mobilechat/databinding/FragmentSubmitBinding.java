/*
 * Declares typed handles for the fragment_submit layout: a close button, two text views, a heart
 * image and the LinearLayout that the implementing class takes as root. The protected constructor
 * only stores the views a subclass passes in. Every bind and inflate overload reaches
 * ViewDataBinding's bind or inflateInternal with R.layout.fragment_submit, and when no
 * DataBindingComponent is given it fills in DataBindingUtil's default. The result is then cast to
 * this type.
 */
package com.welnolor.mobilechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnolor.mobilechat.R;

public abstract class FragmentSubmitBinding extends ViewDataBinding {
  @NonNull
  public final Button circleCrossButton;

  @NonNull
  public final TextView submitConfirmation;

  @NonNull
  public final ImageView submitHeart;

  @NonNull
  public final LinearLayout submitLinearlayout;

  @NonNull
  public final TextView submitSurveySent;

  /**
   * The views must be passed in parameter order. The compiler does not catch the two TextViews
   * being swapped, because they share a type.
   */
  protected FragmentSubmitBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button circleCrossButton, TextView submitConfirmation, ImageView submitHeart,
      LinearLayout submitLinearlayout, TextView submitSurveySent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.circleCrossButton = circleCrossButton;
    this.submitConfirmation = submitConfirmation;
    this.submitHeart = submitHeart;
    this.submitLinearlayout = submitLinearlayout;
    this.submitSurveySent = submitSurveySent;
  }

  public static FragmentSubmitBinding bind(@NonNull View view) {
    // DataBindingUtil.getDefaultComponent returns whatever component the app registered, or null
    // if none was set.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSubmitBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the base class choose the binding class that belongs to fragment_submit
    // before the cast narrows it.
    return (FragmentSubmitBinding)bind(component, view, R.layout.fragment_submit);
  }

  @NonNull
  public static FragmentSubmitBinding inflate(@NonNull LayoutInflater inflater) {
    // This passes no parent, so the inflated root gets default layout params rather than ones
    // generated by a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSubmitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The parent supplies layout params for the root even when attachToRoot is false, and the view
    // is only added to it when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSubmitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // This passes no parent and attachToRoot false, so the returned binding's root is detached.
    return inflateInternal(inflater, R.layout.fragment_submit, null, false, component);
  }

  @Deprecated
  @NonNull
  public static FragmentSubmitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // No cast is needed in the overload above because inflateInternal is generic, but here the
    // result is cast explicitly.
    return (FragmentSubmitBinding)inflateInternal(inflater, R.layout.fragment_submit, root, attachToRoot, component);
  }
}
