/*
 * Binds the button_select_row layout to its single Button and three nullable variables: a click
 * listener, an index and a label. An instance comes from inflate, which inflates the layout, or
 * from bind, which wraps a view that was already inflated. Every overload ends in one library call
 * that takes the layout id and a binding component, which is the default one unless the caller
 * supplies it. The getters only read the protected fields. A subclass implements the setters,
 * which store each value and apply it to the button.
 */
package com.welnolor.mobilechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnolor.mobilechat.R;

public abstract class ButtonSelectRowBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonSelectItem;

  @Nullable
  protected View.OnClickListener mClickListener;

  @Nullable
  protected Integer mIndex;

  @Nullable
  protected String mLabel;

  protected ButtonSelectRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonSelectItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonSelectItem = buttonSelectItem;
  }

  @NonNull
  public static ButtonSelectRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the component overload below, which inflates without a parent, so the caller
    // must attach the returned root itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ButtonSelectRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ButtonSelectRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.button_select_row, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ButtonSelectRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, LayoutInflater returns the root detached and
    // applies no layout params from a parent.
    return ViewDataBinding.inflateInternal(inflater, R.layout.button_select_row, null, false, component);
  }

  public static ButtonSelectRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ButtonSelectRowBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding to build for the view, and the cast assumes
    // that result is this type.
    return (ButtonSelectRowBinding)bind(component, view, R.layout.button_select_row);
  }

  @Nullable
  public View.OnClickListener getClickListener() {
    return mClickListener;
  }

  @Nullable
  public Integer getIndex() {
    return mIndex;
  }

  @Nullable
  public String getLabel() {
    return mLabel;
  }

  /**
   * A getter reports whatever value its setter last stored.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  public abstract void setIndex(@Nullable Integer index);

  public abstract void setLabel(@Nullable String label);
}
