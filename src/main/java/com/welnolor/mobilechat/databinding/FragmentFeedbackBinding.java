/*
 * Abstract binding for the fragment_feedback layout. It exposes the root ConstraintLayout, a
 * Button, a TextView and a RecyclerView, and declares no bindable variables. The static inflate
 * and bind overloads all end in ViewDataBinding.inflateInternal or bind with that layout id. They
 * use DataBindingUtil's default component when none is given and cast the result to this type.
 */
package com.welnolor.mobilechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The four view fields are final and set only by the constructor, so a binding always refers to
 * the views it was created with.
 */
public abstract class FragmentFeedbackBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout inlineConstraintlayot;
      @NonNull
      public final Button inlineWhyCloseButton;
      @NonNull
      public final TextView inlineWhyTitle;
      @NonNull
      public final RecyclerView thumbsDownRecyclerView;

    /**
     * The views arrive in the order the subclass takes them from its mapped array.
     */
    protected FragmentFeedbackBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout inlineConstraintlayot, Button inlineWhyCloseButton
        , TextView inlineWhyTitle, RecyclerView thumbsDownRecyclerView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
                  this.inlineConstraintlayot = inlineConstraintlayot;
              this.inlineWhyCloseButton = inlineWhyCloseButton;
              this.inlineWhyTitle = inlineWhyTitle;
              this.thumbsDownRecyclerView = thumbsDownRecyclerView;
      }

    @NonNull
    public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ((FragmentFeedbackBinding)ViewDataBinding.inflateInternal(inflater, com.welnolor.mobilechat.R.layout.fragment_feedback, root, attachToRoot, component));
    }
    @NonNull
    public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed along, so the view is inflated detached and without parent layout
        // parameters.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ((FragmentFeedbackBinding)ViewDataBinding.inflateInternal(inflater, com.welnolor.mobilechat.R.layout.fragment_feedback, null, false, component));
    }
    /**
     * Attaches to a view already inflated from fragment_feedback; the cast in the overload below
     * relies on bind returning the binding for that layout id.
     */
    public static FragmentFeedbackBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentFeedbackBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentFeedbackBinding)bind(component, view, com.welnolor.mobilechat.R.layout.fragment_feedback);
    }


}
