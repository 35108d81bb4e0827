/*
 * Binds the chatmessagelayout layout to a TextView named content, a ChatIconImageView and a
 * ConstraintLayout container, and carries three nullable variables: a Spannable formatted
 * response, a LinkMovementMethod and an ADPChatMessage. Callers get an instance either by
 * inflating the layout through inflate or by wrapping an already inflated view through bind. Each
 * overload uses the default binding component unless one is passed in. The getters return the
 * stored fields, and the three setters are left abstract for a subclass to implement.
 */
package com.welnolor.mobilechat.databinding;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnolor.mobilechat.R;
import com.welnolor.mobilechat.models.ADPChatMessage;
import com.welnolor.mobilechat.ui.ChatIconImageView;

public abstract class ChatmessagelayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView content;

  @NonNull
  public final ChatIconImageView imageView;

  @NonNull
  public final ConstraintLayout messageMarginContainer;

  /**
   * A Spannable is text that can carry markup spans such as links or styles.
   */
  @Nullable
  protected Spannable mFormattedResponse;

  /**
   * LinkMovementMethod is the platform movement method that lets a TextView respond to taps on
   * link spans in its text.
   */
  @Nullable
  protected LinkMovementMethod mLinkMovementMethod;

  @Nullable
  protected ADPChatMessage mMessage;

  /**
   * The subclass passes in the three views after locating them in the inflated layout. The local
   * field count tells the base class how many observable fields it tracks.
   */
  protected ChatmessagelayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView content, ChatIconImageView imageView, ConstraintLayout messageMarginContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.imageView = imageView;
    this.messageMarginContainer = messageMarginContainer;
  }

  @NonNull
  public static ChatmessagelayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the component overload, which inflates with no parent, so the returned root
    // still has to be attached by the caller.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ChatmessagelayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChatmessagelayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.chatmessagelayout, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ChatmessagelayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached root that has no layout params from
    // a parent.
    return ViewDataBinding.inflateInternal(inflater, R.layout.chatmessagelayout, null, false, component);
  }

  public static ChatmessagelayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChatmessagelayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The library chooses the binding from the layout id, and this cast depends on the result
    // being this type.
    return (ChatmessagelayoutBinding)bind(component, view, R.layout.chatmessagelayout);
  }

  @Nullable
  public Spannable getFormattedResponse() {
    return mFormattedResponse;
  }

  @Nullable
  public LinkMovementMethod getLinkMovementMethod() {
    return mLinkMovementMethod;
  }

  @Nullable
  public ADPChatMessage getMessage() {
    return mMessage;
  }

  /**
   * The parameters keep capitalised names that match the variable names. Each setter must store
   * its value so the getter above can return it.
   */
  public abstract void setFormattedResponse(@Nullable Spannable FormattedResponse);

  public abstract void setLinkMovementMethod(@Nullable LinkMovementMethod LinkMovementMethod);

  public abstract void setMessage(@Nullable ADPChatMessage Message);
}
