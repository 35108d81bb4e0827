/*
 * A non-cancelable dialog that asks whether to photograph a check after approval, naming the
 * funding destination from a build-config override or a default string. No reports false and
 * dismisses. Yes starts CameraActivity for a result. onActivityResult reports true and dismisses
 * on RESULT_OK, and otherwise leaves the dialog open so the user can choose again.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.ui.activity.CameraActivity;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;

public class FrankingDialogFragment extends BooleanDialogFragment {
    IngoTextView no;
    IngoTextView yes;
    /**
     * Only ever set to false here.
     */
    private boolean imageTaken;

    public static FrankingDialogFragment newInstance(int requestCode) {
        FrankingDialogFragment fdf = new FrankingDialogFragment();
        fdf.requestCode = requestCode;
        fdf.setCancelable(false);
        return fdf;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 is the local code this fragment uses when starting the camera, separate from the
        // requestCode field it reports to the callback.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // this.requestCode is needed because the parameter of the same name hides the
                // field.
                callback.onDismiss(this.requestCode, true);
                dismiss();
            } else {
                imageTaken = false;
            }
        }

    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String nickname = InstanceManager.getBuildConfigs().getOverrideString("FUNDING_DESTINATION_NAME");
        if (nickname == null || TextUtils.isEmpty(nickname)) {
            nickname = getString(R.string.default_funding_destination_name);
        }

        ((TextView) view.findViewById(R.id.dialog_franking_text)).setText(String.format(getString(R.string.dialog_franking_approved), nickname));
        no = (IngoTextView) view.findViewById(R.id.dialog_franking_no);
        yes = (IngoTextView) view.findViewById(R.id.dialog_franking_yes);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onDismiss(requestCode, false);
                dismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CameraActivity.class);
                // The key is the prefix joined directly to the suffix with no separator, so
                // CameraActivity must read exactly that joined string.
                intent.putExtra("com.tordaria.ingosdk.android.extra".concat("activity_camera_picture_type"), 4);
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_franking, container, false);
    }
}
