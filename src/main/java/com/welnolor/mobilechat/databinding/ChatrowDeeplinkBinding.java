/*
 * Holds typed references to the views of the chatrow_deeplink layout (the content text, an image
 * and the included inline feedback row) along with link and title values that a subclass binds.
 * The static inflate and bind methods produce an instance either by inflating that layout or by
 * attaching to a view already inflated from it. The overloads without a component pass
 * DataBindingUtil's default one.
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

public abstract class ChatrowDeeplinkBinding extends ViewDataBinding {
  @NonNull
  public final TextView content;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final InlineFeedbackBinding inlineInclude;

  /**
   * Last value given to setLink, returned by getLink; only the subclass writes it.
   */
  protected String mLink;

  protected String mTitle;

  /**
   * The view arguments come from the subclass's mapped view slots; _localFieldCount goes to
   * ViewDataBinding unchanged.
   */
  protected ChatrowDeeplinkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView content, ImageView imageView3, InlineFeedbackBinding inlineInclude) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.imageView3 = imageView3;
    this.inlineInclude = inlineInclude;
  }

  public abstract void setLink(@Nullable String link);

  @Nullable
  public String getLink() {
    return mLink;
  }

  /**
   * Implementations store the title and decide whether the views are refreshed.
   */
  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  @NonNull
  public static ChatrowDeeplinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ChatrowDeeplinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ChatrowDeeplinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ChatrowDeeplinkBinding>inflateInternal(inflater, R.layout.chatrow_deeplink, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ChatrowDeeplinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false leaves the inflated view without a parent or parent
    // layout params.
    return ViewDataBinding.<ChatrowDeeplinkBinding>inflateInternal(inflater, R.layout.chatrow_deeplink, null, false, component);
  }

  public static ChatrowDeeplinkBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChatrowDeeplinkBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from chatrow_deeplink.
    return (ChatrowDeeplinkBinding)bind(component, view, R.layout.chatrow_deeplink);
  }
}
