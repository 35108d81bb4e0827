/*
 * Holds typed references to the content text, the date-time text and the included inline feedback
 * binding of a user message chat row, plus the bound ADPChatMessage. The concrete subclass
 * implements setMessage, and getMessage returns whatever that setter stored in mMessage. Static
 * inflate and bind overloads load or attach R.layout.chatrow_user_message. The plain overloads
 * pass DataBindingUtil's default component to the deprecated ones, which do the work.
 */
package com.welnolor.mobilechat.databinding;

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

public abstract class ChatrowUserMessageBinding extends ViewDataBinding {

    @NonNull
    public final TextView content;
    @NonNull
    public final TextView dateTime;
    @NonNull
    public final InlineFeedbackBinding inlineInclude;
    /**
     * Written by the subclass's setMessage; null until a message is bound.
     */
    protected ADPChatMessage mMessage;

    protected ChatrowUserMessageBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView content
        , TextView dateTime
        , InlineFeedbackBinding inlineInclude
    ) {
        // Hands the component, the root and the observable field count to ViewDataBinding before
        // the view fields are stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.content = content;
        this.dateTime = dateTime;
        this.inlineInclude = inlineInclude;
    }

    public abstract void setMessage(@Nullable ADPChatMessage message);
    @Nullable
    public ADPChatMessage getMessage() {
        return mMessage;
    }

    @NonNull
    public static ChatrowUserMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false and a non-null root, root only supplies layout parameters and
        // the caller adds the view.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ChatrowUserMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.chatrow_user_message, root, attachToRoot, component);
    }

    @NonNull
    public static ChatrowUserMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ChatrowUserMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates detached with no parent, so no container layout parameters are applied to the
        // root.
        return ViewDataBinding.inflateInternal(inflater, R.layout.chatrow_user_message, null, false, component);
    }

    public static ChatrowUserMessageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ChatrowUserMessageBinding bind(@NonNull View view, @Nullable Object component) {
        // Narrows the binding for this view and the chatrow_user_message layout id to the user
        // message row type.
        return (ChatrowUserMessageBinding)bind(component, view, R.layout.chatrow_user_message);
    }
}
