/*
 * Holds typed references to the views of the chatrow_pickerselect layout and the five values a
 * subclass binds into them: a picker label, a chat message, an options array, a title and a chat
 * view model. The getters return the stored fields, while the abstract setters leave storage and
 * refresh to the subclass. Static inflate and bind methods create an instance from the layout or
 * from a view already inflated from it, using DataBindingUtil's default component unless one is
 * given.
 */
package com.welnolor.mobilechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnolor.mobilechat.R;
import com.welnolor.mobilechat.models.ADPChatMessage;
import com.welnolor.mobilechat.viewmodels.ChatViewModel;

import org.json.JSONArray;

public abstract class ChatrowPickerselectBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout contentConstraintlayout;

  @NonNull
  public final ImageView imageView;

  /**
   * Typed as plain View, so only View methods such as setVisibility apply; the subclass sets its
   * visibility together with imageView and imageView001.
   */
  @NonNull
  public final View imageView0;

  @NonNull
  public final View imageView001;

  @NonNull
  public final InlineFeedbackBinding inlineInclude;

  @NonNull
  public final Button pickerSelectButton;

  @NonNull
  public final TextView textView;

  protected String mPickerLabel;

  /**
   * Message whose avatar flag the subclass uses for the avatar views' visibility; it is also
   * passed along when the picker button is clicked.
   */
  protected ADPChatMessage mMessage;

  /**
   * In the subclass, a non-null array shows the picker button and a null one hides it; the array
   * is handed to the view model on click.
   */
  protected JSONArray mOptionsArray;

  protected String mTitle;

  /**
   * Read only when the picker button is clicked; a null view model makes the click do nothing.
   */
  protected ChatViewModel mViewModel;

  protected ChatrowPickerselectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout contentConstraintlayout, ImageView imageView, View imageView0, View imageView001,
      InlineFeedbackBinding inlineInclude, Button pickerSelectButton, TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentConstraintlayout = contentConstraintlayout;
    this.imageView = imageView;
    this.imageView0 = imageView0;
    this.imageView001 = imageView001;
    this.inlineInclude = inlineInclude;
    this.pickerSelectButton = pickerSelectButton;
    this.textView = textView;
  }

  public abstract void setPickerLabel(@Nullable String pickerLabel);

  @Nullable
  public String getPickerLabel() {
    return mPickerLabel;
  }

  public abstract void setMessage(@Nullable ADPChatMessage message);

  @Nullable
  public ADPChatMessage getMessage() {
    return mMessage;
  }

  public abstract void setOptionsArray(@Nullable JSONArray optionsArray);

  @Nullable
  public JSONArray getOptionsArray() {
    return mOptionsArray;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  public abstract void setViewModel(@Nullable ChatViewModel viewModel);

  @Nullable
  public ChatViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ChatrowPickerselectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ChatrowPickerselectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ChatrowPickerselectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ChatrowPickerselectBinding>inflateInternal(inflater, R.layout.chatrow_pickerselect, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ChatrowPickerselectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root view gets no layout params until it is added somewhere.
    return ViewDataBinding.<ChatrowPickerselectBinding>inflateInternal(inflater, R.layout.chatrow_pickerselect, null, false, component);
  }

  public static ChatrowPickerselectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChatrowPickerselectBinding bind(@NonNull View view, @Nullable Object component) {
    return (ChatrowPickerselectBinding)bind(component, view, R.layout.chatrow_pickerselect);
  }
}
