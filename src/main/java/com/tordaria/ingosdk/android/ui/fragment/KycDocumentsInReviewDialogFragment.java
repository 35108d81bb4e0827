/*
 * A non-cancelable notice dialog with a single dismiss button. Tapping it reports true under the
 * request code from newInstance through the inherited callback, and then closes the dialog.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;

public class KycDocumentsInReviewDialogFragment extends BooleanDialogFragment{
    IngoTextView dismissButton;

    public static KycDocumentsInReviewDialogFragment newInstance(int requestCode) {
        KycDocumentsInReviewDialogFragment documentsInReviewDialogFragment = new KycDocumentsInReviewDialogFragment();
        documentsInReviewDialogFragment.requestCode = requestCode;
        // Not cancelable, so the button is the only way out and every close reports to the
        // callback.
        documentsInReviewDialogFragment.setCancelable(false);
        return documentsInReviewDialogFragment;
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dismissButton = (IngoTextView) view.findViewById(R.id.dialog_kyc_documents_in_review_dismiss);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports before dismissing, and the result is always true because there is no
                // negative choice.
                callback.onDismiss(requestCode, true);
                dismiss();
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_kyc_documents_in_review, container, false);
    }
}
