/*
 * Abstract data binding base for subject_row, exposing a margin container and the subject button.
 * All inflate and bind overloads end in the library with R.layout.subject_row, filling in
 * DataBindingUtil's default component when none is given. The concrete subclass the library
 * creates passes its located views to the protected constructor.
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

public abstract class SubjectRowBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout messageMarginContainer;
    @NonNull
    public final Button subjectButton;

    /**
     * Views come in as container, then button; _localFieldCount is the number of observed fields
     * the subclass tracks.
     */
    protected SubjectRowBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout messageMarginContainer, Button subjectButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.messageMarginContainer = messageMarginContainer;
        this.subjectButton = subjectButton;
    }

    @NonNull
    public static SubjectRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Use with a parent so the root gets layout params from it; attachToRoot decides whether
        // it is added too.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SubjectRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static SubjectRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout id chooses the binding class the library builds; the generic cast assumes it
        // is a SubjectRowBinding.
        return ViewDataBinding.<SubjectRowBinding>inflateInternal(inflater, R.layout.subject_row, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static SubjectRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<SubjectRowBinding>inflateInternal(inflater, R.layout.subject_row, null, false, component);
    }

    /**
     * Same as bind(view, DataBindingUtil.getDefaultComponent()). The view must be the root of a subject_row layout.
     */
    public static SubjectRowBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SubjectRowBinding bind(@NonNull View view, @Nullable Object component) {
        // Narrows the library's ViewDataBinding result to this type.
        return (SubjectRowBinding)bind(component, view, R.layout.subject_row);
    }
}
