/*
 * Holds typed references to the avatar image and the TypingIndicatorView of the typing chat row.
 * It also offers static inflate and bind entry points for R.layout.chatrow_typing. The overloads
 * without a component pass DataBindingUtil's default component to the deprecated ones, which do
 * the work through inflateInternal or bind. No bindable values are declared, so callers use only
 * the two view fields.
 */
package com.welnolor.mobilechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnolor.mobilechat.R;
import com.welnolor.mobilechat.ui.TypingIndicatorView;

public abstract class ChatrowTypingBinding extends ViewDataBinding {

    @NonNull
    public final ImageView imageView;
    @NonNull
    public final TypingIndicatorView typingIndicatorView;

    protected ChatrowTypingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView imageView
        , TypingIndicatorView typingIndicatorView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        // Both views come from id lookups in the subclass and are set once here.
        this.typingIndicatorView = typingIndicatorView;
    }

    @NonNull
    public static ChatrowTypingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ChatrowTypingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.chatrow_typing, root, attachToRoot, component);
    }

    @NonNull
    public static ChatrowTypingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ChatrowTypingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and no attachment: the caller attaches the returned root itself.
        return ViewDataBinding.inflateInternal(inflater, R.layout.chatrow_typing, null, false, component);
    }

    public static ChatrowTypingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ChatrowTypingBinding bind(@NonNull View view, @Nullable Object component) {
        // Narrows the binding found for this view and the chatrow_typing layout id to the typing
        // row type.
        return (ChatrowTypingBinding)bind(component, view, R.layout.chatrow_typing);
    }
}
