/*
 * Shows a branded attention dialog with a message, one dismiss action and an optional second
 * action, built on the layout-based dialog from ShowDialog. Each action view gets a
 * DismissDialogOnClickListener holding the dialog and the caller's FollowUpActionListener. All
 * views are filled before showDialogIfRequiredActivityIsInForeground is called, so the dialog
 * never appears half set up.
 */
package com.tordaria.ingosdk.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener.FollowUpActionListener;
import com.tordaria.ingosdk.android.manager.IngoBranding;

public final class ShowAttentionDialog extends ShowDialog {

    /**
     * Convenience form that passes false for cancelableOutside.
     */
    public static Dialog showAttentionDialog(Context context, Class<?> activityToHide, String message,
                                             String okActionText, FollowUpActionListener okActionListener,
                                             String cancelActionText, FollowUpActionListener cancelActionListener) {
        return showAttentionDialog(context, activityToHide, message, okActionText, okActionListener,
                cancelActionText, cancelActionListener, false);
    }

    public static Dialog showAttentionDialog(Context context, Class<?> activityToHide, String message, String okActionText, FollowUpActionListener okActionListener, String cancelActionText, FollowUpActionListener cancelActionListener, boolean cancelableOutside) {
        // true lets the back button cancel the dialog. The layout is inflated here, so every view
        // lookup below depends on the ids in dialog_attention.
        Dialog dialog = createCustomDialog(context, true, cancelableOutside, R.layout.dialog_attention);
        if (dialog != null) {
            String imageName = IngoBranding.getInstance().getFailureIndicatorImageLarge();
            if (!TextUtils.isEmpty(imageName)) {
                // The image is named by a string from IngoBranding and resolved to a drawable id
                // at runtime in this app's package. An empty name keeps the layout's own image.
                int id = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
                findBackgroundImageView(dialog).setImageResource(id);
            }
            findMessageTextView(dialog).setText(message);
            findDismissActionTextView(dialog).setText(okActionText);
            findDismissActionTextView(dialog).setOnClickListener(new DismissDialogOnClickListener(dialog, okActionListener));
            // A null cancelActionText leaves the positive action view as the layout sets it, with
            // no text or listener from here. The cancel text and listener go on the view named
            // positive.
            if (cancelActionText != null) {
                findPositiveActionTextView(dialog).setVisibility(View.VISIBLE);
                findPositiveActionTextView(dialog).setText(cancelActionText);
                findPositiveActionTextView(dialog).setOnClickListener(new DismissDialogOnClickListener(dialog, cancelActionListener));
            }
            showDialogIfRequiredActivityIsInForeground(dialog, context, activityToHide);
        }
        return dialog;
    }

    private static ImageView findBackgroundImageView(Dialog dialog) {
        return (ImageView) dialog.findViewById(R.id.dialog_attention_background_image);
    }

    private static TextView findDismissActionTextView(Dialog dialog) {
        return (TextView) dialog.findViewById(R.id.dialog_attention_dismiss_action_textview);
    }

    /**
     * Public so callers can reach the message view of a dialog returned by showAttentionDialog,
     * for example to change its text after it is shown.
     */
    public static TextView findMessageTextView(Dialog dialog) {
        return (TextView) dialog.findViewById(R.id.dialog_attention_message_textview);
    }

    private static TextView findPositiveActionTextView(Dialog dialog) {
        return (TextView) dialog.findViewById(R.id.dialog_attention_positive_action_textview);
    }
}
