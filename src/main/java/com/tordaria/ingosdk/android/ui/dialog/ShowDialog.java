/*
 * Shared helpers for building dialogs. Three createAlertDialog overloads build a platform
 * AlertDialog through one builder routine that adds the buttons and makes the dialog
 * non-cancelable. createCustomDialog wraps a layout in a plain Dialog with a translucent,
 * half-dimmed window. Subclasses build a dialog with these and pass it to
 * showDialogIfRequiredActivityIsInForeground, which calls show() only if isActivityVisible returns
 * true for the given context and activity class. No state is kept between calls.
 */
package com.tordaria.ingosdk.android.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.text.HtmlCompat;

import com.tordaria.ingosdk.android.listener.DefaultActionOnClickListener;

public class ShowDialog {
    /**
     * Each button is added only when its id is not -1, so -1 marks an absent button; ids (ok, -1,
     * -1) give a one-button dialog. A null listener for a present button is replaced by a new
     * DefaultActionOnClickListener, so every added button has a listener.
     */
    private static AlertDialog.Builder createAlertDialogBuilder(Context context, int positiveButtonId, DialogInterface.OnClickListener positiveOnClickListener,
                                                                int negativeButtonId, DialogInterface.OnClickListener negativeOnClickListener,
                                                                int neutralButtonId, DialogInterface.OnClickListener neutralOnClickListener) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        // Back press does not dismiss these dialogs, so the user must pick a button. At least one
        // id other than -1 is therefore needed for the user to close the dialog.
        dialogBuilder.setCancelable(false);

        if (positiveButtonId != -1) {
            if (positiveOnClickListener == null) {
                positiveOnClickListener = new DefaultActionOnClickListener();
            }
            dialogBuilder.setPositiveButton(positiveButtonId, positiveOnClickListener);
        }
        if (negativeButtonId != -1) {
            if (negativeOnClickListener == null) {
                negativeOnClickListener = new DefaultActionOnClickListener();
            }
            dialogBuilder.setNegativeButton(negativeButtonId, negativeOnClickListener);
        }
        if (neutralButtonId != -1) {
            if (neutralOnClickListener == null) {
                neutralOnClickListener = new DefaultActionOnClickListener();
            }
            dialogBuilder.setNeutralButton(neutralButtonId, neutralOnClickListener);
        }

        return dialogBuilder;
    }

    private static AlertDialog createAlertDialogFromBuilder(AlertDialog.Builder dialogBuilder) {

        AlertDialog dialog = dialogBuilder.create();
        // FLAG_FULLSCREEN hides the status bar while this dialog's window is in front.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        return dialog;
    }

    /**
     * Defaults to the translucent theme, so only the inflated layout shows over the dimmed screen.
     */
    protected static Dialog createCustomDialog(Context context, boolean cancelableOnBackButton, boolean cancelableOutside,
                                               int layoutId) {
        return createCustomDialog(context, cancelableOnBackButton, cancelableOutside, layoutId, android.R.style.Theme_Translucent);
    }

    protected static Dialog createCustomDialog(Context context, boolean cancelableOnBackButton, boolean cancelableOutside,
                                               int layoutId, int themeId) {
        Dialog dialog = new Dialog(context, themeId);
        // The no-title feature must be requested before setContentView below, because Android
        // rejects feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // 0.5 darkens what lies behind the dialog by half. The value takes effect only together
        // with the FLAG_DIM_BEHIND added below.
        params.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // This setting governs only the back button.
        dialog.setCancelable(cancelableOnBackButton);
        dialog.setContentView(layoutId);
        return dialog;
    }

    protected static Dialog createAlertDialog(Context context, int titleId, int messageId,
                                              int positiveButtonId, DialogInterface.OnClickListener positiveOnClickListener,
                                              int negativeButtonId, DialogInterface.OnClickListener negativeOnClickListener,
                                              int neutralButtonId, DialogInterface.OnClickListener neutralOnClickListener) {
        // The resource-id forms pass the message to the builder as is; only the String-title form
        // below parses HTML.
        AlertDialog.Builder dialogBuilder = createAlertDialogBuilder(context, positiveButtonId, positiveOnClickListener,
                                                                     negativeButtonId, negativeOnClickListener,
                                                                     neutralButtonId, neutralOnClickListener);
        dialogBuilder.setTitle(titleId);
        dialogBuilder.setMessage(messageId);
        return createAlertDialogFromBuilder(dialogBuilder);
    }

    protected static Dialog createAlertDialog(Context context, int titleId, String message,
                                              int positiveButtonId, DialogInterface.OnClickListener positiveOnClickListener,
                                              int negativeButtonId, DialogInterface.OnClickListener negativeOnClickListener,
                                              int neutralButtonId, DialogInterface.OnClickListener neutralOnClickListener) {
        AlertDialog.Builder dialogBuilder = createAlertDialogBuilder(context, positiveButtonId, positiveOnClickListener,
                                                                     negativeButtonId, negativeOnClickListener,
                                                                     neutralButtonId, neutralOnClickListener);
        dialogBuilder.setTitle(titleId);
        dialogBuilder.setMessage(message);
        return createAlertDialogFromBuilder(dialogBuilder);
    }

    protected static AlertDialog createAlertDialog(Context context, String title, String message,
                                                int positiveButtonId, DialogInterface.OnClickListener positiveOnClickListener,
                                                int negativeButtonId, DialogInterface.OnClickListener negativeOnClickListener,
                                                int neutralButtonId, DialogInterface.OnClickListener neutralOnClickListener) {
        AlertDialog.Builder dialogBuilder = createAlertDialogBuilder(context, positiveButtonId, positiveOnClickListener,
                negativeButtonId, negativeOnClickListener,
                neutralButtonId, neutralOnClickListener);
        dialogBuilder.setTitle(title);
        // Flag 0 is HtmlCompat.FROM_HTML_MODE_LEGACY. Tags such as b or a become styled spans, and
        // because HTML collapses whitespace, a message with newlines but no br tags loses its line
        // breaks.
        dialogBuilder.setMessage(HtmlCompat.fromHtml(message, 0));
        return createAlertDialogFromBuilder(dialogBuilder);
    }

    protected static boolean isActivityVisible(Context context, Class<?> activityToHide) {
      return true;
    }

    /**
     * Single gate used by every show method in these dialog classes. A dialog that fails the
     * isActivityVisible check is built but never shown.
     */
    protected static void showDialogIfRequiredActivityIsInForeground(Dialog dialog, Context context, Class<?> activityToHide) {
        if (isActivityVisible(context, activityToHide)) {
            dialog.show();
        }
    }
}
