/*
 * Provides the shared window setup, host callback and saved requestCode for yes/no dialog
 * fragments whose content comes from a subclass's onCreateView.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

/**
 * Base for yes/no dialog fragments. The host activity must implement
 * BooleanDialogFragmentInterface or attaching throws. requestCode stays 0 unless a subclass
 * factory sets it; it is kept across a rebuild of the fragment.
 */
public class BooleanDialogFragment extends DialogFragment {
    protected BooleanDialogFragmentInterface callback;
    protected int requestCode;

    @Override
    public void onAttach(Activity currentActivity) {
        super.onAttach(currentActivity);
        try {

            this.callback = (BooleanDialogFragmentInterface) currentActivity;

        } catch (Exception e) {
            throw new RuntimeException("Holding Activity Must Implement BooleanDialogFragmentInterface");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain translucent, title-less Dialog sized to its content. DialogFragment puts the
        // view from onCreateView into it afterwards, so the no-title request comes before any
        // content is set.
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.dimAmount = 0.5f;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The current field value is the fallback when the key is absent. The key must match
            // the one written in onSaveInstanceState.
            requestCode = savedInstanceState.getInt("requestCode", requestCode);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("requestCode", requestCode);
    }

    /**
     * Subclasses report the user's choice here along with their requestCode, so one host can tell
     * several dialogs apart.
     */
    public interface BooleanDialogFragmentInterface {
        public void onDismiss(int requestCode, boolean isAccepted);
    }
}
