/*
 * Wraps the transfers waiting-room layout so callers get typed references to its progress
 * indicator, publishing area, message texts and status image instead of searching by ID. Both
 * inflate overloads lead into bind, which looks up the child views in a fixed order and then
 * either builds the immutable binding or throws, naming the first ID it could not find. The root
 * view is not looked up: it is cast and stored twice, as rootView behind getRoot and as
 * transfersRootLayout, so both refer to the same ConstraintLayout.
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

public final class TransfersWaitingRoomBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    public final @NonNull ProgressBar transfersActivityIndicator;

    public final @NonNull ConstraintLayout transfersPublishingLayout;
    public final @NonNull LinearLayout transfersPublishingMessages;
    /**
     * This is the same object that getRoot returns; bind takes it from a cast of the root rather
     * than from an ID lookup.
     */
    public final @NonNull ConstraintLayout transfersRootLayout;
    public final @NonNull TextView transfersWaitingHeadingMessage;
    public final @NonNull TextView transfersWaitingPublishingHeader;
    public final @NonNull TextView transfersWaitingSecondaryMessage;
    public final @NonNull ImageView transfersWaitingStatusImage;

    private TransfersWaitingRoomBinding(@NonNull ConstraintLayout rootView,
                           @NonNull ProgressBar transfersActivityIndicator,

                           @NonNull ConstraintLayout transfersPublishingLayout,
                           @NonNull LinearLayout transfersPublishingMessages,
                           @NonNull ConstraintLayout transfersRootLayout,
                           @NonNull TextView transfersWaitingHeadingMessage,
                           @NonNull TextView transfersWaitingPublishingHeader,
                           @NonNull TextView transfersWaitingSecondaryMessage,
                           @NonNull ImageView transfersWaitingStatusImage
    ) {
        this.rootView = rootView;
        this.transfersActivityIndicator = transfersActivityIndicator;

        this.transfersPublishingLayout = transfersPublishingLayout;
        this.transfersPublishingMessages = transfersPublishingMessages;
        this.transfersRootLayout = transfersRootLayout;
        this.transfersWaitingHeadingMessage = transfersWaitingHeadingMessage;
        this.transfersWaitingPublishingHeader = transfersWaitingPublishingHeader;
        this.transfersWaitingSecondaryMessage = transfersWaitingSecondaryMessage;
        this.transfersWaitingStatusImage = transfersWaitingStatusImage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TransfersWaitingRoomBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout parameters from a container and is
        // not attached to one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TransfersWaitingRoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                      boolean attachToParent) {
        // The parent is passed only so the inflater can build layout parameters for the root, and
        // attachToRoot is false so that attaching happens explicitly below. When attachToParent is
        // true the parent must be non-null, otherwise addView throws NullPointerException.
        View root = inflater.inflate(R.layout.transfers_waiting_room, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TransfersWaitingRoomBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup assigns id before searching, so breaking out of this labeled block leaves id
        // holding the first missing view's ID. For example, if the publishing layout is absent,
        // the break happens at that check, the later lookups never run, and the message names the
        // publishing layout ID.
        missingId: {
            id = R.id.transfers_activityIndicator;
            // findChildViewById searches the root's descendants but not the root itself, which is
            // why the root layout is obtained by casting instead.
            ProgressBar transfersActivityIndicator = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (transfersActivityIndicator == null) {
                break missingId;
            }
            id = R.id.transfers_publishingLayout;
            ConstraintLayout transfersPublishingLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (transfersPublishingLayout == null) {
                break missingId;
            }
            id = R.id.transfers_publishingMessages;
            LinearLayout transfersPublishingMessages = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (transfersPublishingMessages == null) {
                break missingId;
            }
            // This cast is unchecked, so a root that is not a ConstraintLayout throws
            // ClassCastException here rather than the missing-ID error.
            ConstraintLayout transfersRootLayout = (ConstraintLayout) rootView;


            id = R.id.transfers_waiting_heading_message;
            TextView transfersWaitingHeadingMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (transfersWaitingHeadingMessage == null) {
                break missingId;
            }

            id = R.id.transfers_waiting_publishing_header;
            TextView transfersWaitingPublishingHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (transfersWaitingPublishingHeader == null) {
                break missingId;
            }

            id = R.id.transfers_waiting_secondary_message;
            TextView transfersWaitingSecondaryMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (transfersWaitingSecondaryMessage == null) {
                break missingId;
            }

            id = R.id.transfers_waiting_status_image;
            ImageView transfersWaitingStatusImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (transfersWaitingStatusImage == null) {
                break missingId;
            }

            return new TransfersWaitingRoomBinding((ConstraintLayout) rootView, transfersActivityIndicator, transfersPublishingLayout,
                    transfersPublishingMessages, transfersRootLayout, transfersWaitingHeadingMessage,
                    transfersWaitingPublishingHeader, transfersWaitingSecondaryMessage, transfersWaitingStatusImage);
        }
        // Reached only through a break; getResourceName turns the numeric ID into its
        // package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
