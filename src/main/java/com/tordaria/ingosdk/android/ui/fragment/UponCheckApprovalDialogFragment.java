/*
 * Builds a yes/no dialog that can't be cancelled, whose header wording comes from a list of fees
 * and a transaction type, and sends the choice to the inherited callback along with requestCode.
 * newInstance stores the fees and type both in fields and in the arguments Bundle, and
 * onViewCreated reads them back from that Bundle. onViewCreated then wires the two buttons and
 * picks a layout: transaction type 200 shows one amount in past-tense wording; two fees with equal
 * net load amounts show one amount; two fees with different amounts reveal two fee rows. Build
 * config override strings replace the default destination name and verbs when they are non-empty.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.model.Fee;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;
import com.tordaria.ingosdk.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UponCheckApprovalDialogFragment  extends BooleanDialogFragment {

    LinearLayout feeLayoutOne;
    LinearLayout feeLayoutTwo;
    IngoTextView feeOne;
    IngoTextView feeTwo;
    IngoTextView header;
    IngoTextView yes;
    IngoTextView no;
	
	private int transactionType;
	
	private List<Fee> fees;
	
	/**
	 * The fees list and transaction type are also kept in the arguments Bundle, so a dialog the
	 * system rebuilds still has them. requestCode lets the caller tell this dialog's answer apart
	 * from other dialogs.
	 */
	public static UponCheckApprovalDialogFragment newInstance(int requestCode, List<Fee> fees, int transactionType) {
		UponCheckApprovalDialogFragment fragment = new UponCheckApprovalDialogFragment();
		fragment.requestCode = requestCode;
		fragment.fees = fees;
		fragment.transactionType = transactionType;
		Bundle args = new Bundle();
		// putSerializable needs a Serializable value and the List interface isn't one, so the fees
		// are copied into an ArrayList. A null list is stored as null, which makes onViewCreated
		// throw later.
		args.putSerializable("com.tordaria.ingosdk.android.extra.fees", fees == null ? null : new ArrayList<>(fees));
		args.putInt("com.tordaria.ingosdk.android.extra.transaction.type", transactionType);
		fragment.setArguments(args);
		// Back presses and outside touches won't close the dialog, so the yes and no buttons are
		// the way the user answers.
		fragment.setCancelable(false);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_upon_check_approval, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The values are read from the arguments rather than the fields, because a dialog the
		// system recreates has unset fields and only the Bundle survives.
		fees = (List<Fee>) getArguments().getSerializable("com.tordaria.ingosdk.android.extra.fees");
		transactionType = getArguments().getInt("com.tordaria.ingosdk.android.extra.transaction.type");
		yes = (IngoTextView) view.findViewById(R.id.dialog_check_approval_yes);
		no = (IngoTextView) view.findViewById(R.id.dialog_check_approval_no);
		feeLayoutOne = (LinearLayout) view.findViewById(R.id.dialog_upon_check_approval_fee_layout_one);
		feeLayoutTwo = (LinearLayout) view.findViewById(R.id.dialog_upon_check_approval_fee_layout_two);
		feeOne = (IngoTextView) view.findViewById(R.id.dialog_upon_check_approval_fee_one);
		feeTwo = (IngoTextView) view.findViewById(R.id.dialog_upon_check_approval_fee_two);
		header = (IngoTextView) view.findViewById(R.id.dialog_upon_check_approval_header);

        yes.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(final View v) {
                // The dialog is dismissed first, then the answer is sent with requestCode. The no
                // button below does the same but sends false.
                dismiss();
                callback.onDismiss(requestCode, true);
            }});
        no.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(final View v) {
                dismiss();
                callback.onDismiss(requestCode, false);
            }});

        // This check runs after the listeners are wired but before any fee is read. A null or
        // empty list stops the dialog with a RuntimeException instead of failing later at
        // fees.get(0).
        if(fees == null || fees.size() < 1) {
            throw new RuntimeException("Can't construct upon check approval dialog without fees");
        }

        // For transaction type 200 only the first fee's net load amount is used, formatted
        // together with the past-tense verb and the destination name. Each of these falls back to
        // a string resource when its override is empty.
        if(transactionType == 200) {
        	String fundingDestinationName = InstanceManager.getBuildConfigs().getOverrideString("FUNDING_DESTINATION_NAME");
        	String fundingDestinationVerbPast = InstanceManager.getBuildConfigs().getOverrideString("FUNDING_DESTINATION_VERB_PAST_TENSE");
        	header.setText(String.format(getString(R.string.dialog_check_approval_in_days), StringUtils.getDollarAmountDisplayStringFromPennyAmount(getActivity(), fees.get(0).netLoadAmount), TextUtils.isEmpty(fundingDestinationVerbPast) ? getString(R.string.default_funding_destination_action_past_tense) : fundingDestinationVerbPast, TextUtils.isEmpty(fundingDestinationName) ? getString(R.string.default_funding_destination_name) : fundingDestinationName));
        } else {
        	String fundingDestinationVerbPresent = InstanceManager.getBuildConfigs().getOverrideString("FUNDING_DESTINATION_VERB_PRESENT_TENSE");
        	fundingDestinationVerbPresent = TextUtils.isEmpty(fundingDestinationVerbPresent) ? getString(R.string.default_funding_destination_action_present_tense) : fundingDestinationVerbPresent;
        	if(fees.size() > 1) {
        		// The fee with the smaller fee value counts as the government fee. For example,
        		// fees 300 and 500 make index 0 the government fee. On a tie, such as 400 and 400,
        		// index 1 becomes the government fee and index 0 the other. Entries after the
        		// second are ignored.
        		Fee governmentFee = fees.get(0).fee < fees.get(1).fee ? fees.get(0) : fees.get(1);
        		Fee nonGovernmentFee = fees.get(0).fee < fees.get(1).fee ? fees.get(1) : fees.get(0);
                // When both net load amounts match, one amount is shown and the two fee rows keep
                // whatever visibility the layout gives them.
                if(governmentFee.netLoadAmount == nonGovernmentFee.netLoadAmount) {
                	header.setText(String.format(getString(R.string.dialog_check_approval_known_type), fundingDestinationVerbPresent, StringUtils.getDollarAmountDisplayStringFromPennyAmount(getActivity(), fees.get(0).netLoadAmount)));
                } else {
                	// This is the only branch that shows the two fee rows, one amount for each
                	// fee.
                	feeLayoutOne.setVisibility(View.VISIBLE);
                	feeLayoutTwo.setVisibility(View.VISIBLE);
                	header.setText(getString(R.string.dialog_check_approval_multi_fee_header));
                	feeOne.setText(String.format(getString(R.string.dialog_check_approval_government_fee), StringUtils.getDollarAmountDisplayStringFromPennyAmount(getActivity(), governmentFee.netLoadAmount)));
                	feeTwo.setText(String.format(getString(R.string.dialog_check_approval_non_government_Fee), StringUtils.getDollarAmountDisplayStringFromPennyAmount(getActivity(), nonGovernmentFee.netLoadAmount)));
                }
        	} else if (fees.size() == 1) {
            	header.setText(String.format(getString(R.string.dialog_check_approval_known_type), fundingDestinationVerbPresent, StringUtils.getDollarAmountDisplayStringFromPennyAmount(getActivity(), fees.get(0).netLoadAmount)));
        	}
        }
	}
}
