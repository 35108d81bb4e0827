/*
 * Declares the view fields and variable contract for the selection-list chat row layout, which
 * holds a title text, a horizontally scrolling button container, image views and an included
 * inline feedback layout. As with the selection-box row, each variable has a protected backing
 * field, a getter that returns it and an abstract setter for a subclass to implement. Instances
 * come from the static inflate or bind methods, and the views are then reached through the public
 * final fields.
 */
package com.welnolor.mobilechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.welnolor.mobilechat.R;
import com.welnolor.mobilechat.models.ADPChatMessage;
import com.google.android.flexbox.FlexboxLayout;

/**
 * Subclasses implement the six setters and the ViewDataBinding hooks that push these variables
 * into the views.
 */
public abstract class ChatrowSelectionlistBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final HorizontalScrollView buttonHorizontalScroll;

  @NonNull
  public final TextView content;

  @NonNull
  public final ImageView imageView;

  /**
   * Typed as plain View, as is imageView001, so callers get no ImageView methods through these
   * fields.
   */
  @NonNull
  public final View imageView0;

  @NonNull
  public final View imageView001;

  /**
   * Binding of the included inline feedback layout, whose own views and variables are reached
   * through this object, not through fields here.
   */
  @NonNull
  public final InlineFeedbackBinding inlineInclude;

  @NonNull
  public final FrameLayout selectionContainer;

  @NonNull
  public final FlexboxLayout selflexbox;

  @NonNull
  public final ConstraintLayout titleContainer;

  protected Integer mSelectionListJson;

  protected Boolean mProcessedState;

  protected String mSelectionListTitle;

  protected ADPChatMessage mMessage;

  protected String mSelectionListLayoutType;

  protected Boolean mShowAvatar;

  /**
   * inlineInclude arrives already built, next to the plain views, and is held for the life of this
   * binding.
   */
  protected ChatrowSelectionlistBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout buttonContainer, HorizontalScrollView buttonHorizontalScroll, TextView content,
      ImageView imageView, View imageView0, View imageView001, InlineFeedbackBinding inlineInclude,
      FrameLayout selectionContainer, FlexboxLayout selflexbox, ConstraintLayout titleContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonContainer = buttonContainer;
    this.buttonHorizontalScroll = buttonHorizontalScroll;
    this.content = content;
    this.imageView = imageView;
    this.imageView0 = imageView0;
    this.imageView001 = imageView001;
    this.inlineInclude = inlineInclude;
    this.selectionContainer = selectionContainer;
    this.selflexbox = selflexbox;
    this.titleContainer = titleContainer;
  }

  /**
   * Each getter below returns only what the implementing setter stored in the matching field.
   */
  public abstract void setSelectionListJson(@Nullable Integer selectionListJson);

  @Nullable
  public Integer getSelectionListJson() {
    return mSelectionListJson;
  }

  public abstract void setProcessedState(@Nullable Boolean processedState);

  @Nullable
  public Boolean getProcessedState() {
    return mProcessedState;
  }

  public abstract void setSelectionListTitle(@Nullable String selectionListTitle);

  @Nullable
  public String getSelectionListTitle() {
    return mSelectionListTitle;
  }

  public abstract void setMessage(@Nullable ADPChatMessage message);

  @Nullable
  public ADPChatMessage getMessage() {
    return mMessage;
  }

  public abstract void setSelectionListLayoutType(@Nullable String selectionListLayoutType);

  @Nullable
  public String getSelectionListLayoutType() {
    return mSelectionListLayoutType;
  }

  public abstract void setShowAvatar(@Nullable Boolean showAvatar);

  @Nullable
  public Boolean getShowAvatar() {
    return mShowAvatar;
  }

  @NonNull
  public static ChatrowSelectionlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default DataBindingComponent held by DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ChatrowSelectionlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChatrowSelectionlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters for the inflated row.
    return ViewDataBinding.inflateInternal(inflater, R.layout.chatrow_selectionlist, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ChatrowSelectionlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the row gets layout parameters only once it is added to a container.
    return ViewDataBinding.inflateInternal(inflater, R.layout.chatrow_selectionlist, null, false, component);
  }

  public static ChatrowSelectionlistBinding bind(@NonNull View view) {
    // Wraps views that already exist instead of inflating new ones.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChatrowSelectionlistBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of the selection-list layout for the result to be this binding
    // type.
    return (ChatrowSelectionlistBinding)bind(component, view, R.layout.chatrow_selectionlist);
  }
}
