/*
 * Holds typed references to the views of the chatrow_image layout: a frame layout, the image view,
 * a progress bar and the included inline feedback row. It declares no data variables, so a binding
 * only exposes views. inflate creates the layout and binding together, while bind attaches to a
 * view already inflated from it, with the short overloads supplying DataBindingUtil's default
 * component.
 */
package com.welnolor.mobilechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnolor.mobilechat.R;

public abstract class ChatrowImageBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout imageFramelayout;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final InlineFeedbackBinding inlineInclude;

  @NonNull
  public final ProgressBar progressIndicator;

  /**
   * Called by the subclass with views taken from its mapped slots; the field count is passed to
   * ViewDataBinding as is.
   */
  protected ChatrowImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout imageFramelayout, AppCompatImageView imageView, InlineFeedbackBinding inlineInclude,
      ProgressBar progressIndicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageFramelayout = imageFramelayout;
    this.imageView = imageView;
    this.inlineInclude = inlineInclude;
    this.progressIndicator = progressIndicator;
  }

  @NonNull
  public static ChatrowImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ChatrowImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ChatrowImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new view is added to root; with false, root only supplies layout
    // params.
    return ViewDataBinding.<ChatrowImageBinding>inflateInternal(inflater, R.layout.chatrow_image, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ChatrowImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ChatrowImageBinding>inflateInternal(inflater, R.layout.chatrow_image, null, false, component);
  }

  /**
   * The view must come from chatrow_image for the cast in the two-argument bind to hold.
   */
  public static ChatrowImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChatrowImageBinding bind(@NonNull View view, @Nullable Object component) {
    return (ChatrowImageBinding)bind(component, view, R.layout.chatrow_image);
  }
}
