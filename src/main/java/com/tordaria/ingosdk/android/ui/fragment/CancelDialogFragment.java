/*
 * Asks the user to confirm cancelling, with text that names the process from a build override or a
 * default string. The yes or no answer reaches the host through
 * BooleanDialogFragmentInterface.onDismiss, along with the request code given to newInstance. Each
 * button reports first and then dismisses the fragment.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.manager.InstanceManager;

public class CancelDialogFragment extends BooleanDialogFragment {

    /**
     * requestCode is saved by the parent, so it survives the fragment being rebuilt. The dialog
     * ignores back presses and outside taps.
     */
    public static CancelDialogFragment newInstance(int requestCode) {

        CancelDialogFragment instance = new CancelDialogFragment();
        instance.requestCode = requestCode;
        instance.setCancelable(false);

        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_cancel_transaction, container, false);

        String checkDeposit;
        // A null or empty override falls back to the default descriptor string.
        String description =
                InstanceManager.getBuildConfigs().getOverrideString("CASH_A_CHECK_PROCESS_DESCRIPTOR");
        if (description != null && !TextUtils.isEmpty(description)) {
            checkDeposit = description;
        } else {
            checkDeposit = getString(R.string.dialog_confirm_cancel_load_message_default);
        }

        // The message resource is a format string with a placeholder for the descriptor;
        // String.format uses the default locale.
        String completeString = String.format(getString(R.string.dialog_confirm_cancel_load_message), checkDeposit);
        TextView text = (TextView) rootView.findViewById(R.id.dialog_cancel_text);
        text.setText(completeString);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.dialog_cancel_transaction_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss, so the host sees the choice while this
                // fragment is still attached.
                CancelDialogFragment.this.callback.onDismiss(CancelDialogFragment.this.requestCode, false);
                CancelDialogFragment.this.dismiss();
            }
        });

        view.findViewById(R.id.dialog_cancel_transaction_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CancelDialogFragment.this.callback.onDismiss(CancelDialogFragment.this.requestCode, true);
                CancelDialogFragment.this.dismiss();
            }
        });
    }


}
