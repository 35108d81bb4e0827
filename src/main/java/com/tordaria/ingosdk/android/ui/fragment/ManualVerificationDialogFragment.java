/*
 * Shows a non-cancelable yes/no dialog whose sub-header text comes from a string resource the
 * caller chooses, with an optional branded image. newInstance stores that resource id both in a
 * field and in the fragment arguments. onViewCreated reads it back from the arguments, so the
 * chosen text survives the system recreating the fragment, when only the arguments are restored.
 * Yes reports true and no reports false to the inherited callback under the request code, and then
 * the dialog dismisses itself.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;

public class ManualVerificationDialogFragment extends BooleanDialogFragment {
	
	/**
	 * Default sub-header, kept when neither newInstance nor the arguments supply another id.
	 */
	int subHeaderResourceId = R.string.dialog_manual_verification_sub_header;
	
	private static final String ARG_SUB_HEADER_RESOURCE_ID = "subHeaderResourceId";
	
	IngoTextView yes;
	IngoTextView no;
	
	public static ManualVerificationDialogFragment newInstance(int requestCode, int subHeaderResourceId) {
		ManualVerificationDialogFragment frag = new ManualVerificationDialogFragment();
        frag.requestCode = requestCode;
        frag.setCancelable(false);
        frag.subHeaderResourceId = subHeaderResourceId;
        // Reuses any existing arguments bundle so its other entries are kept. A freshly built
        // fragment normally has none, so a new bundle is made.
        Bundle args = frag.getArguments() != null ? frag.getArguments() : new Bundle();
        args.putInt(ARG_SUB_HEADER_RESOURCE_ID, subHeaderResourceId);
        frag.setArguments(args);
        return frag;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_manual_verification, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		if (getArguments() != null) {
			// The current field value is the fallback, so arguments without this key keep whatever
			// id the field already holds.
			subHeaderResourceId = getArguments().getInt(ARG_SUB_HEADER_RESOURCE_ID, subHeaderResourceId);
		}
		IngoTextView text = (IngoTextView) view.findViewById(R.id.dialog_manual_verification_sub_header);
		text.setText(getString(subHeaderResourceId));
		
		no = (IngoTextView) view.findViewById(R.id.dialog_manual_verification_no);
		yes = (IngoTextView) view.findViewById(R.id.dialog_manual_verification_yes);
		
		no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.onDismiss(requestCode, false);
				ManualVerificationDialogFragment.this.dismiss();
			}
		});
		
		yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.onDismiss(requestCode, true);
				ManualVerificationDialogFragment.this.dismiss();
			}
		});
		
		// Branded failure image, looked up by drawable name
		String imageName = IngoBranding.getInstance().getFailureIndicatorImageLarge();
		// A null or empty name keeps the layout's own image. getIdentifier returns 0 when no
		// drawable of that name exists in the app package.
		if (!TextUtils.isEmpty(imageName)) {
			int resourceId = getContext().getResources().getIdentifier(imageName, "drawable", getContext().getPackageName());
			((ImageView)view.findViewById(R.id.dialog_manual_verification_image)).setImageResource(resourceId);
		}
	}
}
