/*
 * Offers the same structure as the transfers waiting room for the waiting_room layout: typed,
 * final references to a progress indicator, a publishing section with its message container and
 * header, heading and secondary texts, and a status image. Callers inflate or bind, and inflate
 * delegates to bind, which resolves the seven child IDs in order and builds the binding only when
 * all of them are present. rootLayout and getRoot both yield the root ConstraintLayout.
 */
package com.welnolor.mobilechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welnolor.mobilechat.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WaitingRoomBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    public final @NonNull ProgressBar activityIndicator;

    public final @NonNull ConstraintLayout publishingLayout;
    public final @NonNull LinearLayout publishingMessages;
    /**
     * This field is not bound by ID: bind casts the root view itself into it, so it duplicates
     * rootView.
     */
    public final @NonNull ConstraintLayout rootLayout;
    public final @NonNull TextView waitingHeadingMessage;
    public final @NonNull TextView waitingPublishingHeader;
    public final @NonNull TextView waitingSecondaryMessage;
    public final @NonNull ImageView waitingStatusImage;

    private WaitingRoomBinding(@NonNull ConstraintLayout rootView,
                           @NonNull ProgressBar activityIndicator,

                           @NonNull ConstraintLayout publishingLayout,
                           @NonNull LinearLayout publishingMessages,
                           @NonNull ConstraintLayout rootLayout,
                           @NonNull TextView waitingHeadingMessage,
                           @NonNull TextView waitingPublishingHeader,
                           @NonNull TextView waitingSecondaryMessage,
                           @NonNull ImageView waitingStatusImage
    ) {
        this.rootView = rootView;
        this.activityIndicator = activityIndicator;

        this.publishingLayout = publishingLayout;
        this.publishingMessages = publishingMessages;
        this.rootLayout = rootLayout;
        this.waitingHeadingMessage = waitingHeadingMessage;
        this.waitingPublishingHeader = waitingPublishingHeader;
        this.waitingSecondaryMessage = waitingSecondaryMessage;
        this.waitingStatusImage = waitingStatusImage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WaitingRoomBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflating with no parent and no attachment, so the resulting root has no
        // container layout parameters until it is added somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WaitingRoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                      boolean attachToParent) {
        // Supplying the parent lets the inflater create matching layout parameters, while
        // attachToRoot false defers the add to the code below. Attaching needs a non-null parent
        // or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.waiting_room, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WaitingRoomBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets any failed lookup jump straight to the error path with id still
        // set to the view that was missing. Lookups run from activityIndicator first to
        // waitingStatusImage last, so only the earliest absent view is reported.
        missingId: {
            id = R.id.activityIndicator;
            ProgressBar activityIndicator = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (activityIndicator == null) {
                break missingId;
            }
            id = R.id.publishingLayout;
            ConstraintLayout publishingLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (publishingLayout == null) {
                break missingId;
            }
            id = R.id.publishingMessages;
            LinearLayout publishingMessages = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (publishingMessages == null) {
                break missingId;
            }
            // The root is left out of the ID lookups because findChildViewById searches only its
            // descendants, and this unchecked cast throws ClassCastException for a root of another
            // type.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;


            id = R.id.waiting_heading_message;
            TextView waitingHeadingMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (waitingHeadingMessage == null) {
                break missingId;
            }

            id = R.id.waiting_publishing_header;
            TextView waitingPublishingHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (waitingPublishingHeader == null) {
                break missingId;
            }

            id = R.id.waiting_secondary_message;
            TextView waitingSecondaryMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (waitingSecondaryMessage == null) {
                break missingId;
            }

            id = R.id.waiting_status_image;
            ImageView waitingStatusImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (waitingStatusImage == null) {
                break missingId;
            }

            // The root is cast again for rootView, so this argument and rootLayout hold the same
            // view.
            return new WaitingRoomBinding((ConstraintLayout) rootView, activityIndicator, publishingLayout,
                    publishingMessages, rootLayout, waitingHeadingMessage,
                    waitingPublishingHeader, waitingSecondaryMessage, waitingStatusImage);
        }
        // Reached only through a break; the message carries the ID's package:type/name form inside
        // a NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
