/*
 * Gives typed access to the typing indicator layout, which holds three circle views inside a
 * ConstraintLayout root. inflate leads into bind, which requires all three circles, checking
 * circle1, then circle2, then circle3, and throws naming the first missing ID. The field
 * linearLayout is the root itself, cast rather than looked up, so it is the same object that
 * getRoot returns.
 */
package com.welnolor.mobilechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welnolor.mobilechat.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TypingIndicatorBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The circles are held as plain View because bind does not cast them, so a view of any type
     * with these IDs is accepted.
     */
    public final @NonNull View circle1;

    public final @NonNull View circle2;

    public final @NonNull View circle3;
    public final @NonNull ConstraintLayout linearLayout;

    private TypingIndicatorBinding(@NonNull ConstraintLayout rootView, @NonNull View circle1,

                    @NonNull View circle2,

                    @NonNull View circle3,
                    @NonNull ConstraintLayout linearLayout
    ) {
        this.rootView = rootView;
        this.circle1 = circle1;

        this.circle2 = circle2;

        this.circle3 = circle3;
        this.linearLayout = linearLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TypingIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TypingIndicatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // attachToRoot stays false and the view is added manually below; attachToParent true with
        // a null parent makes addView throw NullPointerException.
        View root = inflater.inflate(R.layout.typing_indicator, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TypingIndicatorBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.circle1;
            View circle1 = ViewBindings.findChildViewById(rootView, id);
            if (circle1 == null) {
                break missingId;
            }

            id = R.id.circle2;
            View circle2 = ViewBindings.findChildViewById(rootView, id);
            if (circle2 == null) {
                break missingId;
            }

            id = R.id.circle3;
            View circle3 = ViewBindings.findChildViewById(rootView, id);
            if (circle3 == null) {
                break missingId;
            }

            // findChildViewById searches only below the root and so cannot return it, which is why
            // the root is cast here; a root that is not a ConstraintLayout throws
            // ClassCastException.
            ConstraintLayout linearLayout = (ConstraintLayout) rootView;
            return new TypingIndicatorBinding((ConstraintLayout) rootView, circle1, circle2, circle3, linearLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
