/*
 * Binds the button_selectlist_row layout to one Button and three nullable variables: a click
 * listener, an index and a label. A caller either inflates the layout through inflate or wraps an
 * existing view through bind. Each overload reaches a single library call that receives the layout
 * id along with a binding component, which is the default unless one is supplied. Reading a
 * variable returns its protected field, and writing one goes through an abstract setter that a
 * subclass implements.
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

public abstract class ButtonSelectlistRowBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonSelectItem;

  @Nullable
  protected View.OnClickListener mClickListener;

  @Nullable
  protected Integer mIndex;

  @Nullable
  protected String mLabel;

  protected ButtonSelectlistRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonSelectItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonSelectItem = buttonSelectItem;
  }

  @NonNull
  public static ButtonSelectlistRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards to the component overload, which inflates without a parent, so attaching the
    // returned root is left to the caller.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ButtonSelectlistRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ButtonSelectlistRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.button_selectlist_row, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ButtonSelectlistRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // LayoutInflater with a null parent and attachToRoot false hands back a detached root and
    // applies no parent layout params.
    return ViewDataBinding.inflateInternal(inflater, R.layout.button_selectlist_row, null, false, component);
  }

  public static ButtonSelectlistRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ButtonSelectlistRowBinding bind(@NonNull View view, @Nullable Object component) {
    // The library uses the layout id to choose the binding for this view, and the cast relies on
    // it producing this type.
    return (ButtonSelectlistRowBinding)bind(component, view, R.layout.button_selectlist_row);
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
   * After a setter stores a value, the matching getter above returns it.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  public abstract void setIndex(@Nullable Integer index);

  public abstract void setLabel(@Nullable String label);
}
