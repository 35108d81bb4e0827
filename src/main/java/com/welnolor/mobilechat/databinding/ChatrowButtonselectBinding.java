/*
 * Abstract binding for the button-select chat row layout, with no bindable variables. It exposes
 * four views: a button container, the horizontal scroll view, the content constraint layout and
 * the included inline feedback binding. All static inflate and bind overloads resolve to the
 * button-select layout resource. The overloads without a component pass the default binding
 * component.
 */
package com.welnolor.mobilechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnolor.mobilechat.R;

public abstract class ChatrowButtonselectBinding extends ViewDataBinding {

    /**
     * The subclass passes views it has already found and cast. This constructor only stores them
     * in the final fields.
     */
    protected ChatrowButtonselectBinding(Object _bindingComponent, View _root, int _localFieldCount
            , LinearLayout buttonContainer, HorizontalScrollView buttonHorizontalScroll
            , ConstraintLayout chatrowContentConstraintlayout, InlineFeedbackBinding inlineInclude) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonContainer = buttonContainer;
        this.buttonHorizontalScroll = buttonHorizontalScroll;
        this.chatrowContentConstraintlayout = chatrowContentConstraintlayout;
        this.inlineInclude = inlineInclude;
    }
    /**
     * Nothing in this binding adds children to buttonContainer, so any buttons have to be added
     * from outside.
     */
    @NonNull
    public final LinearLayout buttonContainer;
    @NonNull
    public final HorizontalScrollView buttonHorizontalScroll;
    @NonNull
    public final ConstraintLayout chatrowContentConstraintlayout;
    @NonNull
    public final InlineFeedbackBinding inlineInclude;
    /**
     * When attachToRoot is true, the inflated row is added to root.
     */
    @NonNull
    public static ChatrowButtonselectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatrowButtonselectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ChatrowButtonselectBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.chatrow_buttonselect, null, false, component);
    }

    @Deprecated
    @NonNull
    public static ChatrowButtonselectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.chatrow_buttonselect, root, attachToRoot, component);
    }

    /**
     * Binds a view that is already inflated. The view must come from the button-select layout.
     */
    @NonNull
    public static ChatrowButtonselectBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ChatrowButtonselectBinding bind(@NonNull View view, @Nullable Object component) {
        return ViewDataBinding.bind(component, view, R.layout.chatrow_buttonselect);
    }

}
