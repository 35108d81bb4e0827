/*
 * Declares the binding for the chatrow_response_message layout. Public final fields hold the row's
 * views, protected fields hold six bound variables, and static inflate and bind helpers create an
 * instance from a LayoutInflater or from an existing View. Callers read variables through the
 * getters and change them only through the abstract setters. The concrete subclass implements
 * those setters to record the change and schedule a rebind. The overloads that take no component
 * argument supply DataBindingUtil's default component.
 */
package com.welnolor.mobilechat.databinding;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnolor.mobilechat.R;
import com.welnolor.mobilechat.models.ADPChatMessage;

public abstract class ChatrowResponseMessageBinding extends ViewDataBinding {

    @NonNull
    public final TextView content;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final View imageView0;

    @NonNull
    public final View imageView001;

    @NonNull
    public final ImageView imageView03;

    /**
     * Binding of the included inline-feedback layout, so its views are reached through this object
     * rather than by id lookup.
     */
    @NonNull
    public final InlineFeedbackBinding inlineInclude;

    @NonNull
    public final ConstraintLayout messageMarginContainer;

    /**
     * Bound variables; each is null until its setter runs, and the getters return them unchanged.
     */
    protected String mAvatarData;
    protected Spannable mFormattedResponse;
    protected LinkMovementMethod mLinkMovementMethod;
    protected ADPChatMessage mMessage;
    protected Boolean mShowInitials;
    protected String mUserInitials;

    /**
     * Receives views already resolved from the inflated hierarchy and stores them;
     * _localFieldCount is the number of observable fields the subclass watches.
     */
    protected ChatrowResponseMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView content, ImageView imageView, View imageView0, View imageView001, ImageView imageView03,
        InlineFeedbackBinding inlineInclude, ConstraintLayout messageMarginContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.content = content;
        this.imageView = imageView;
        this.imageView0 = imageView0;
        this.imageView001 = imageView001;
        this.imageView03 = imageView03;
        this.inlineInclude = inlineInclude;
        this.messageMarginContainer = messageMarginContainer;
    }

    /**
     * Inflates the row with no parent, so no parent layout params are applied and the caller must
     * add the root view itself.
     */
    @NonNull
    public static ChatrowResponseMessageBinding inflate(@NonNull LayoutInflater inflater) {
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, null);
    }

    @Deprecated
    @NonNull
    public static ChatrowResponseMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // inflateInternal inflates the layout and returns its binding; the cast relies on the
        // resource being chatrow_response_message.
        return (ChatrowResponseMessageBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.chatrow_response_message, null, false, component);
    }

    /**
     * Wraps a view already inflated from chatrow_response_message, using the default component.
     */
    public static ChatrowResponseMessageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ChatrowResponseMessageBinding bind(@NonNull View view, @Nullable Object component) {
        // Returns the binding for a view of this layout; the cast relies on the layout id passed
        // here.
        return (ChatrowResponseMessageBinding)bind(component, view, R.layout.chatrow_response_message);
    }

    /**
     * With attachToRoot false, root only supplies layout params and the caller adds the returned
     * root view itself.
     */
    @NonNull
    public static ChatrowResponseMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ChatrowResponseMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return (ChatrowResponseMessageBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.chatrow_response_message, root, attachToRoot, component);
    }

    @Nullable
    public String getAvatarData() {
        return this.mAvatarData;
    }

    @Nullable
    public Spannable getFormattedResponse() {
        return this.mFormattedResponse;
    }

    @Nullable
    public LinkMovementMethod getLinkMovementMethod() {
        return this.mLinkMovementMethod;
    }

    @Nullable
    public ADPChatMessage getMessage() {
        return this.mMessage;
    }

    @Nullable
    public Boolean getShowInitials() {
        return this.mShowInitials;
    }

    @Nullable
    public String getUserInitials() {
        return this.mUserInitials;
    }

    /**
     * The setters are abstract so the implementation can mark the matching dirty bit and request a
     * rebind whenever a value is stored.
     */
    public abstract void setAvatarData(@Nullable String arg0);

    public abstract void setFormattedResponse(@Nullable Spannable arg0);

    public abstract void setLinkMovementMethod(@Nullable LinkMovementMethod arg0);

    public abstract void setMessage(@Nullable ADPChatMessage arg0);

    public abstract void setShowInitials(@Nullable Boolean arg0);

    public abstract void setUserInitials(@Nullable String arg0);
}
