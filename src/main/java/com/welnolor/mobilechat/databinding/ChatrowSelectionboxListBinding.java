/*
 * Declares the binding for the chatrow_selectionbox_list layout. Public final fields hold the
 * title container, its text view, three image views and a FlexboxLayout, while four protected
 * fields hold the bound variables: message, selection-list JSON, layout type and title. Static
 * inflate and bind helpers create an instance from a LayoutInflater or from an inflated View, and
 * the overloads without a component use DataBindingUtil's default one. Variables are read through
 * the getters and changed only through the abstract setters that the subclass implements.
 */
package com.welnolor.mobilechat.databinding;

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
import com.google.android.flexbox.FlexboxLayout;

import org.json.JSONObject;

public abstract class ChatrowSelectionboxListBinding extends ViewDataBinding {

    @NonNull
    public final TextView content;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final View imageView0;

    @NonNull
    public final View imageView001;

    /**
     * This class and its implementation only expose this container; no binding expression here
     * writes to it.
     */
    @NonNull
    public final FlexboxLayout selflexbox;

    @NonNull
    public final ConstraintLayout titleContainer;

    /**
     * Bound variables; each is null until set and is returned unchanged by the getters.
     */
    protected ADPChatMessage mMessage;
    protected JSONObject mSelectionListJson;
    protected String mSelectionListLayoutType;
    protected String mSelectionListTitle;

    /**
     * Stores views already resolved from the inflated hierarchy; the local field count is the
     * number of observable fields watched.
     */
    protected ChatrowSelectionboxListBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView content, ImageView imageView, View imageView0, View imageView001, FlexboxLayout selflexbox,
        ConstraintLayout titleContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.content = content;
        this.imageView = imageView;
        this.imageView0 = imageView0;
        this.imageView001 = imageView001;
        this.selflexbox = selflexbox;
        this.titleContainer = titleContainer;
    }

    @NonNull
    public static ChatrowSelectionboxListBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ChatrowSelectionboxListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // inflateInternal inflates the layout and returns its binding; the cast relies on the
        // resource being chatrow_selectionbox_list.
        return (ChatrowSelectionboxListBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.chatrow_selectionbox_list, null, false, component);
    }

    /**
     * Wraps a view already inflated from this layout, using the default component.
     */
    public static ChatrowSelectionboxListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ChatrowSelectionboxListBinding bind(@NonNull View view, @Nullable Object component) {
        return (ChatrowSelectionboxListBinding)bind(component, view, R.layout.chatrow_selectionbox_list);
    }

    /**
     * With attachToRoot false, root only supplies layout params and the caller adds the returned
     * root view itself.
     */
    @NonNull
    public static ChatrowSelectionboxListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ChatrowSelectionboxListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return (ChatrowSelectionboxListBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.chatrow_selectionbox_list, root, attachToRoot, component);
    }

    @Nullable
    public ADPChatMessage getMessage() {
        return this.mMessage;
    }

    @Nullable
    public JSONObject getSelectionListJson() {
        return this.mSelectionListJson;
    }

    @Nullable
    public String getSelectionListLayoutType() {
        return this.mSelectionListLayoutType;
    }

    @Nullable
    public String getSelectionListTitle() {
        return this.mSelectionListTitle;
    }

    /**
     * Abstract so the implementation decides, per variable, whether storing it also schedules a
     * rebind.
     */
    public abstract void setMessage(@Nullable ADPChatMessage arg0);

    public abstract void setSelectionListJson(@Nullable JSONObject arg0);

    public abstract void setSelectionListLayoutType(@Nullable String arg0);

    public abstract void setSelectionListTitle(@Nullable String arg0);
}
