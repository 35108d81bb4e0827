/*
 * Builds and shows platform AlertDialogs from resource ids or strings. Each method hands its
 * parameters to an inherited createAlertDialog overload, then passes the result to
 * showDialogIfRequiredActivityIsInForeground, which calls show() only when isActivityVisible
 * agrees. The two shorter overloads pass -1 and null for the neutral button, which the builder in
 * ShowDialog reads as no neutral button. Only the overload taking a String title returns its
 * dialog, parses the message as HTML and makes the links in it clickable.
 */
package com.tordaria.ingosdk.android.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public final class ShowAlertDialog extends ShowDialog {

    /**
     * Two-button form with a message resource. A -1 positive or negative id drops that button too,
     * so for example (ok, -1) gives a single-button dialog.
     */
    public static void showAlertDialog(Context context, Class<?> activityToHide, int titleId, int messageId,
                                       int positiveButtonId, DialogInterface.OnClickListener positiveOnClickListener,
                                       int negativeButtonId, DialogInterface.OnClickListener negativeOnClickListener) {
        showAlertDialog(context, activityToHide, titleId, messageId, positiveButtonId, positiveOnClickListener,
                negativeButtonId, negativeOnClickListener,
                -1, null);
    }

    /**
     * Same as the resource-message form, but the message text goes to the builder as is, with no
     * HTML parsing.
     */
    public static void showAlertDialog(Context context, Class<?> activityToHide, int titleId, String message,
                                       int positiveButtonId, DialogInterface.OnClickListener positiveOnClickListener,
                                       int negativeButtonId, DialogInterface.OnClickListener negativeOnClickListener) {
        showAlertDialog(context, activityToHide, titleId, message, positiveButtonId, positiveOnClickListener,
                negativeButtonId, negativeOnClickListener,
                -1, null);
    }

    public static void showAlertDialog(Context context, Class<?> activityToHide, int titleId, int messageId,
                                       int positiveButtonId, DialogInterface.OnClickListener positiveOnClickListener,
                                       int negativeButtonId, DialogInterface.OnClickListener negativeOnClickListener,
                                       int neutralButtonId, DialogInterface.OnClickListener neutralOnClickListener) {
        Dialog alertDialog = createAlertDialog(context, titleId, messageId, positiveButtonId, positiveOnClickListener,
                negativeButtonId, negativeOnClickListener,
                neutralButtonId, neutralOnClickListener);
        showDialogIfRequiredActivityIsInForeground(alertDialog, context, activityToHide);
    }

    public static void showAlertDialog(Context context, Class<?> activityToHide, int titleId, String message,
                                       int positiveButtonId, DialogInterface.OnClickListener positiveOnClickListener,
                                       int negativeButtonId, DialogInterface.OnClickListener negativeOnClickListener,
                                       int neutralButtonId, DialogInterface.OnClickListener neutralOnClickListener) {
        Dialog alertDialog = createAlertDialog(context, titleId, message, positiveButtonId, positiveOnClickListener,
                negativeButtonId, negativeOnClickListener,
                neutralButtonId, neutralOnClickListener);
        showDialogIfRequiredActivityIsInForeground(alertDialog, context, activityToHide);
    }

    /**
     * Returns the dialog so the caller can dismiss or change it later. Its message goes through
     * HtmlCompat in ShowDialog, so markup such as anchor tags becomes spans.
     */
    public static AlertDialog showAlertDialog(Context context, Class<?> activityToHide, String title, String message,
                                              int positiveButtonId, DialogInterface.OnClickListener positiveOnClickListener,
                                              int negativeButtonId, DialogInterface.OnClickListener negativeOnClickListener,
                                              int neutralButtonId, DialogInterface.OnClickListener neutralOnClickListener) {
        AlertDialog alertDialog = createAlertDialog(context, title, message, positiveButtonId, positiveOnClickListener,
                negativeButtonId, negativeOnClickListener,
                neutralButtonId, neutralOnClickListener);
        showDialogIfRequiredActivityIsInForeground(alertDialog, context, activityToHide);
        // The message view is looked up after the show step because AlertDialog creates its
        // content views when it is first shown. Before that, or if show was skipped, the lookup
        // can return null, hence the check.
        TextView tv = (TextView) alertDialog.findViewById(android.R.id.message);
        if (tv != null) {
            tv.setLinksClickable(true);
            // LinkMovementMethod routes taps on the URL spans made from the HTML to their links;
            // setLinksClickable alone does not deliver those touches.
            tv.setMovementMethod(new LinkMovementMethod());
        }
        return alertDialog;
    }
}
