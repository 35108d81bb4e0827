/*
 * A non-cancelable confirmation dialog built on BooleanDialogFragment. Cancel only dismisses and
 * reports nothing. Submit dismisses and then reports true under the request code given to
 * newInstance, through the inherited callback.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordaria.ingosdk.android.R;

public class CheckFrankingPendingDialog extends BooleanDialogFragment {

    public static CheckFrankingPendingDialog newInstance(int requestCode) {
        CheckFrankingPendingDialog cfpd = new CheckFrankingPendingDialog();
        cfpd.requestCode = requestCode;
        // Not cancelable, so back presses and outside taps cannot close it; only the two buttons
        // can.
        cfpd.setCancelable(false);
        return cfpd;
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        view.findViewById(R.id.dialog_franking_pending_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.dialog_franking_pending_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Only this button reports to the callback, so the listener never receives false
                // from this dialog.
                callback.onDismiss(requestCode, true);
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_franking_pending, container, false);
    }
}
