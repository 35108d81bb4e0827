/*
 * A non-cancelable dialog telling the user a transaction was declined. The header names the
 * funding destination, taken from a build-config override or else a default string. The message
 * comes from the transaction's declineReasonMessage. Close reports false and Details reports true
 * through the inherited callback, each before dismissing. A custom DeclineView class configured in
 * IngoSdkManager can be created by reflection and placed in a container, and that container is
 * hidden for one processing status.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tordaria.ingosdk.android.IngoSdkManager;
import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.model.TransactionData;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.ui.view.DeclineView;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;
import com.tordaria.ingosdk.android.util.Logger;

import java.lang.reflect.Constructor;

public class DeclinedDialogFragment extends BooleanDialogFragment {
    private static final Logger logger = new Logger(DeclinedDialogFragment.class);
    IngoTextView close;
    IngoTextView details;
    IngoTextView declineMessage;
    /**
     * Set only by newInstance and not stored in the arguments, so it stays null if the fragment is
     * created any other way.
     */
    TransactionData transactionData;

    /**
     * Loads the configured class again by name through Class.forName and creates it with its
     * public constructor that takes a Context. A missing class, a missing constructor or any
     * instantiation failure is logged and gives null, which leaves the layout's default container
     * contents in place.
     */
    private DeclineView getDeclineView() {
        if (IngoSdkManager.getInstance().getDeclineViewClass() == null)
            return null;

        Class<? extends DeclineView> declineClazz;
        try {
            declineClazz = (Class<? extends DeclineView>) Class.forName(IngoSdkManager.getInstance().getDeclineViewClass().getName());
        } catch (ClassNotFoundException e) {
            logger.error("Could Not Find Custom Decline View", e);
            return null;
        }

        Constructor<? extends DeclineView> constructor;
        try {
            // getConstructor finds public constructors only, so the custom view needs a public
            // constructor taking a Context.
            constructor = declineClazz.getConstructor(Context.class);
        } catch (NoSuchMethodException e) {
            logger.error("Could not find constructor for custom class", e);
            return null;
        }
        try {
            return constructor.newInstance(getActivity());
        } catch (Exception e) {
            logger.error("Error instantiating view", e);
            return null;
        }
    }

    public static DeclinedDialogFragment newInstance(int requestCode, TransactionData data) {
        DeclinedDialogFragment ddf = new DeclinedDialogFragment();
        ddf.requestCode = requestCode;
        ddf.transactionData = data;
        ddf.setCancelable(false);
        return ddf;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String nickname = InstanceManager.getBuildConfigs().getOverrideString("FUNDING_DESTINATION_NAME");
        // TextUtils.isEmpty already covers null, so a missing or empty override both fall back to
        // the default name.
        if (nickname == null || TextUtils.isEmpty(nickname)) {
            nickname = getString(R.string.default_funding_destination_name);
        }

        ((TextView) view.findViewById(R.id.dialog_declined_header)).setText(String.format(getString(R.string.dialog_declined_header), nickname));

        close = (IngoTextView) view.findViewById(R.id.dialog_declined_close);
        details = (IngoTextView) view.findViewById(R.id.dialog_declined_details);
        declineMessage = (IngoTextView) view.findViewById(R.id.dialog_declined_message);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onDismiss(requestCode, false);
                dismiss();
            }
        });

        details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onDismiss(requestCode, true);
                dismiss();
            }
        });

        // A null or empty reason leaves the message view with its layout text.
        if (transactionData != null && transactionData.declineReasonMessage != null && transactionData.declineReasonMessage.length() > 0) {
            declineMessage.setText(transactionData.declineReasonMessage);
        }

        DeclineView declineView = getDeclineView();
        if (declineView != null) {
            FrameLayout container = (FrameLayout) view.findViewById(R.id.dialog_declined_custom_view);
            // The placeholder contents are removed so that only the custom view shows.
            container.removeAllViews();
            container.addView(declineView);
        }
        // hide the custom view for processing status 1016
        if(transactionData != null && transactionData.processingStatus == 1016){
            // Applies whether or not a custom view was added, and INVISIBLE keeps the container's
            // space in the layout.
            view.findViewById(R.id.dialog_declined_custom_view).setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_declined, container, false);
    }
}
