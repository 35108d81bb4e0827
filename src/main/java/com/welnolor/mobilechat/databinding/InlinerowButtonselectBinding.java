/*
 * Abstract data binding base for inlinerow_buttonselect, exposing the row's constraint layout, a
 * not-helpful label, a horizontal scroll view and a button container. The inflate overloads all
 * reach inflateInternal with R.layout.inlinerow_buttonselect, taking DataBindingUtil's default
 * component when none is given. The bind overloads reach the library's bind with the same id.
 * Subclasses supply the located views through the protected constructor.
 */
package com.welnolor.mobilechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnolor.mobilechat.R;

public abstract class InlinerowButtonselectBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final HorizontalScrollView buttonHorizontalScroll;

  @NonNull
  public final ConstraintLayout chatrowContentConstraintlayout;

  @NonNull
  public final TextView inlineNotHelpfulTextView;

  /**
   * Views arrive already located, in the order container, scroll view, constraint layout, text
   * view, and subclasses must keep that order.
   */
  protected InlinerowButtonselectBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout buttonContainer,
      HorizontalScrollView buttonHorizontalScroll,
      ConstraintLayout chatrowContentConstraintlayout, TextView inlineNotHelpfulTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonContainer = buttonContainer;
    this.buttonHorizontalScroll = buttonHorizontalScroll;
    this.chatrowContentConstraintlayout = chatrowContentConstraintlayout;
    this.inlineNotHelpfulTextView = inlineNotHelpfulTextView;
  }

  @NonNull
  public static InlinerowButtonselectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Three-argument form for placing the row under a parent; the four-argument overload does the
    // work.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static InlinerowButtonselectBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a root that is not attached to any parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static InlinerowButtonselectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id selects the binding class the library creates; the generic cast assumes it is
    // this type.
    return ViewDataBinding.<InlinerowButtonselectBinding>inflateInternal(inflater, R.layout.inlinerow_buttonselect, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static InlinerowButtonselectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<InlinerowButtonselectBinding>inflateInternal(inflater, R.layout.inlinerow_buttonselect, null, false, component);
  }

  /**
   * Same as bind(view, DataBindingUtil.getDefaultComponent()). The view must be the root of an inlinerow_buttonselect layout.
   */
  public static InlinerowButtonselectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static InlinerowButtonselectBinding bind(@NonNull View view, @Nullable Object component) {
    // Narrows the library's ViewDataBinding result to this type.
    return (InlinerowButtonselectBinding)bind(component, view, R.layout.inlinerow_buttonselect);
  }
}
