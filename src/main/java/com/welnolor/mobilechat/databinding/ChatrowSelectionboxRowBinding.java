/*
 * Declares the typed view holder and variable contract for the selection-box chat row layout. Each
 * public final field is a view from that layout, fixed once in the constructor. Each variable
 * pairs a protected backing field and a getter here with an abstract setter that a subclass
 * implements. Callers get an instance through the static inflate methods for new views or bind for
 * existing ones, then push values through the setters, which the subclass turns into view updates.
 * Getters return the backing fields, which the implementing setters assign, and never read the
 * views.
 */
package com.welnolor.mobilechat.databinding;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.welnolor.mobilechat.R;
import com.google.android.flexbox.FlexboxLayout;

/**
 * Subclasses must implement the nine setters and the ViewDataBinding hooks that apply the variable
 * values to the views held here.
 */
public abstract class ChatrowSelectionboxRowBinding extends ViewDataBinding {

  @NonNull
  public final ImageView alertIcon;

  @NonNull
  public final TextView alertLabel;

  @NonNull
  public final LinearLayout alertLinear;

  /**
   * The implementing binding gives this button and buttonSelectItem the same label, click listener
   * and index tag.
   */
  @NonNull
  public final Button boxbuttonSelectItem;

  @NonNull
  public final Button buttonSelectItem;

  @NonNull
  public final ConstraintLayout constraintContainer;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView secondaryContent;

  @NonNull
  public final LinearLayout secondaryLinear;

  @NonNull
  public final FrameLayout selectionContainer;

  @NonNull
  public final FlexboxLayout selflexbox;

  @NonNull
  public final LinearLayout tertiaryLinear;

  @NonNull
  public final ConstraintLayout titleContainer;

  protected String mAlertLabelText;

  protected String mSelectionBoxTitle;

  /**
   * Boxed so it can be null; when applied to the alert label, a null color unboxes to 0.
   */
  protected Integer mAlertColor;

  protected Integer mIndex;

  protected String mSelectionBoxSecondaryText;

  protected Drawable mAlertDrawable;

  protected String mLabel;

  protected View.OnClickListener mClickListener;

  /**
   * When applied, null counts as false, which leaves buttonSelectItem visible and
   * constraintContainer gone.
   */
  protected Boolean mIsSelectionBox;

  /**
   * The views arrive already resolved from the inflated layout, and _localFieldCount, the number
   * of observable fields the subclass tracks, goes straight to ViewDataBinding.
   */
  protected ChatrowSelectionboxRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView alertIcon, TextView alertLabel, LinearLayout alertLinear, Button boxbuttonSelectItem,
      Button buttonSelectItem, ConstraintLayout constraintContainer, TextView content,
      TextView secondaryContent, LinearLayout secondaryLinear, FrameLayout selectionContainer,
      FlexboxLayout selflexbox, LinearLayout tertiaryLinear, ConstraintLayout titleContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alertIcon = alertIcon;
    this.alertLabel = alertLabel;
    this.alertLinear = alertLinear;
    this.boxbuttonSelectItem = boxbuttonSelectItem;
    this.buttonSelectItem = buttonSelectItem;
    this.constraintContainer = constraintContainer;
    this.content = content;
    this.secondaryContent = secondaryContent;
    this.secondaryLinear = secondaryLinear;
    this.selectionContainer = selectionContainer;
    this.selflexbox = selflexbox;
    this.tertiaryLinear = tertiaryLinear;
    this.titleContainer = titleContainer;
  }

  /**
   * The implementing setter stores the value in mAlertLabelText and schedules a rebind, and every
   * abstract setter below follows the same pattern with its own field.
   */
  public abstract void setAlertLabelText(@Nullable String alertLabelText);

  @Nullable
  public String getAlertLabelText() {
    return mAlertLabelText;
  }

  public abstract void setSelectionBoxTitle(@Nullable String selectionBoxTitle);

  @Nullable
  public String getSelectionBoxTitle() {
    return mSelectionBoxTitle;
  }

  public abstract void setAlertColor(@Nullable Integer alertColor);

  @Nullable
  public Integer getAlertColor() {
    return mAlertColor;
  }

  public abstract void setIndex(@Nullable Integer index);

  @Nullable
  public Integer getIndex() {
    return mIndex;
  }

  public abstract void setSelectionBoxSecondaryText(@Nullable String selectionBoxSecondaryText);

  @Nullable
  public String getSelectionBoxSecondaryText() {
    return mSelectionBoxSecondaryText;
  }

  public abstract void setAlertDrawable(@Nullable Drawable alertDrawable);

  @Nullable
  public Drawable getAlertDrawable() {
    return mAlertDrawable;
  }

  public abstract void setLabel(@Nullable String label);

  @Nullable
  public String getLabel() {
    return mLabel;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @Nullable
  public View.OnClickListener getClickListener() {
    return mClickListener;
  }

  public abstract void setIsSelectionBox(@Nullable Boolean isSelectionBox);

  @Nullable
  public Boolean getIsSelectionBox() {
    return mIsSelectionBox;
  }

  @NonNull
  public static ChatrowSelectionboxRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default DataBindingComponent, which is null unless one was installed
    // through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ChatrowSelectionboxRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChatrowSelectionboxRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters for the inflated row.
    return ViewDataBinding.inflateInternal(inflater, R.layout.chatrow_selectionbox_row, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ChatrowSelectionboxRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the root view gets layout parameters only once it is added to a
    // container.
    return ViewDataBinding.inflateInternal(inflater, R.layout.chatrow_selectionbox_row, null, false, component);
  }

  public static ChatrowSelectionboxRowBinding bind(@NonNull View view) {
    // Wraps views that already exist instead of inflating new ones.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChatrowSelectionboxRowBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of the selection-box row layout for the result to be this binding
    // type.
    return (ChatrowSelectionboxRowBinding)bind(component, view, R.layout.chatrow_selectionbox_row);
  }
}
