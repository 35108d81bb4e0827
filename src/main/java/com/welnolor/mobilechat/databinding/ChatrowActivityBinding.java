/*
 * Abstract binding for the chat row activity layout. It exposes a text view and the included
 * inline feedback binding, holds three bindable variables, and offers static inflate and bind
 * entry points. The getters return the stored fields directly. The setters are abstract so the
 * concrete subclass can mark its own dirty bits and schedule a rebind. Every inflate and bind
 * overload ends in a call that names the chat row activity layout resource.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnolor.mobilechat.R;
import com.welnolor.mobilechat.models.ADPChatMessage;

public abstract class ChatrowActivityBinding extends ViewDataBinding {

    /**
     * The backing fields are protected so subclass setters can write them. Each one is null until
     * its setter runs, so the getters may return null.
     */
    @Nullable
    protected LinkMovementMethod mLinkMovementMethod;
    @Nullable
    protected Spannable mFormattedResponse;
    @Nullable
    protected ADPChatMessage mMessage;

    /**
     * The subclass passes in views it has already found and cast. The local field count tells the
     * base class how many observable fields it may track.
     */
    protected ChatrowActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView content, InlineFeedbackBinding inlineInclude) {
        super(_bindingComponent, _root, _localFieldCount);
        this.content = content;
        this.inlineInclude = inlineInclude;
    }
    public abstract void setLinkMovementMethod(@Nullable LinkMovementMethod linkMovementMethod);
    @Nullable
    public LinkMovementMethod getLinkMovementMethod() {
        return mLinkMovementMethod;
    }
    public abstract void setFormattedResponse(@Nullable Spannable formattedResponse);
    @Nullable
    public Spannable getFormattedResponse() {
        return mFormattedResponse;
    }
    public abstract void setMessage(@Nullable ADPChatMessage message);
    @Nullable
    public ADPChatMessage getMessage() {
        return mMessage;
    }
    @NonNull
    public final TextView content;
    @NonNull
    public final InlineFeedbackBinding inlineInclude;
    /**
     * Uses the default binding component. When attachToRoot is true, the inflated row is added to
     * root.
     */
    @NonNull
    public static ChatrowActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatrowActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ChatrowActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.chatrow_activity, null, false, component);
    }

    @Deprecated
    @NonNull
    public static ChatrowActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.chatrow_activity, root, attachToRoot, component);
    }

    /**
     * Binds a view that is already inflated. The view must come from the chat row activity layout.
     */
    @NonNull
    public static ChatrowActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ChatrowActivityBinding bind(@NonNull View view, @Nullable Object component) {
        return ViewDataBinding.bind(component, view, R.layout.chatrow_activity);
    }

}
