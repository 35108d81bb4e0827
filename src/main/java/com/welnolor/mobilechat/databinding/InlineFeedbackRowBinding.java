/*
 * Abstract data binding base for the inline_feedback_row layout, holding its container and its
 * thumbs-down reason button. Every inflate and bind overload ends in the library's inflateInternal
 * or bind with R.layout.inline_feedback_row. DataBindingUtil's default component is used when the
 * caller passes none. The concrete subclass the library creates fills in the views.
 */
package com.welnolor.mobilechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnolor.mobilechat.R;

public abstract class InlineFeedbackRowBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout reasonMarginContainer;
    @NonNull
    public final Button thumbsDownReasonButton;

    /**
     * Subclasses pass the views already located; _localFieldCount is the number of observed fields
     * the binding tracks.
     */
    protected InlineFeedbackRowBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout reasonMarginContainer, Button thumbsDownReasonButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.reasonMarginContainer = reasonMarginContainer;
        this.thumbsDownReasonButton = thumbsDownReasonButton;
    }

    @NonNull
    public static InlineFeedbackRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static InlineFeedbackRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static InlineFeedbackRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout id decides which binding class is created; the generic cast assumes it is an
        // InlineFeedbackRowBinding.
        return ViewDataBinding.<InlineFeedbackRowBinding>inflateInternal(inflater, R.layout.inline_feedback_row, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static InlineFeedbackRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Same path with no parent and no attaching, so the root is returned outside any
        // container.
        return ViewDataBinding.<InlineFeedbackRowBinding>inflateInternal(inflater, R.layout.inline_feedback_row, null, false, component);
    }

    public static InlineFeedbackRowBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static InlineFeedbackRowBinding bind(@NonNull View view, @Nullable Object component) {
        // The library builds the binding from the given view and layout id, and the cast narrows
        // its ViewDataBinding result to this type.
        return (InlineFeedbackRowBinding)bind(component, view, R.layout.inline_feedback_row);
    }
}
