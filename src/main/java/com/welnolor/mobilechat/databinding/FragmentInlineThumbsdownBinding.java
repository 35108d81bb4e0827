/*
 * Abstract binding for fragment_inline_thumbsdown that holds no view fields and no variables, so
 * it serves only to inflate that layout or attach to it through ViewDataBinding. Every overload
 * ends in inflateInternal or bind with the same layout id, and those without a component use
 * DataBindingUtil's default one.
 */
package com.welnolor.mobilechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentInlineThumbsdownBinding extends ViewDataBinding {


    /**
     * With no views to store, the constructor only passes the component, root and field count on
     * to ViewDataBinding.
     */
    protected FragmentInlineThumbsdownBinding(Object _bindingComponent, View _root, int _localFieldCount
        
    ) {
        super(_bindingComponent, _root, _localFieldCount);
                }

    @NonNull
    public static FragmentInlineThumbsdownBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentInlineThumbsdownBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ((FragmentInlineThumbsdownBinding)ViewDataBinding.inflateInternal(inflater, com.welnolor.mobilechat.R.layout.fragment_inline_thumbsdown, root, attachToRoot, component));
    }
    @NonNull
    public static FragmentInlineThumbsdownBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the new view is neither attached nor given parent layout
        // parameters.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentInlineThumbsdownBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ((FragmentInlineThumbsdownBinding)ViewDataBinding.inflateInternal(inflater, com.welnolor.mobilechat.R.layout.fragment_inline_thumbsdown, null, false, component));
    }
    /**
     * Attaches to a view already inflated from this layout; the cast below relies on bind
     * returning the binding for this layout id.
     */
    public static FragmentInlineThumbsdownBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentInlineThumbsdownBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentInlineThumbsdownBinding)bind(component, view, com.welnolor.mobilechat.R.layout.fragment_inline_thumbsdown);
    }


}
