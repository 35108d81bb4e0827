/*
 * Shows a translucent, dimmed dialog listing the rewards held in the current user session, and
 * passes reward events on to the hosting activity. onAttach requires that activity to implement
 * RewardsListCallback. The list gets its own callback object, which relays each viewed reward, and
 * each clicked reward after dismissing, to the activity. The cancel view only dismisses and
 * notifies no one.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.ui.view.RewardsList;
import com.tordaria.ingosdk.android.ui.view.RewardsList.RewardsListCallback;

public class RewardsListDialogFragment extends DialogFragment {

	/**
	 * The hosting activity, set in onAttach; every reward event forwarded from the list ends here.
	 */
	RewardsList.RewardsListCallback callback;
	
	public RewardsListDialogFragment() {}

	public static RewardsListDialogFragment newInstance() {
		RewardsListDialogFragment frag = new RewardsListDialogFragment();
        return frag;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_rewards, container, false);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// A failed cast becomes a RuntimeException with an explicit message, so a host of the
		// wrong type fails at attach time instead of at the first reward event.
		try {
			callback = (RewardsListCallback)activity;
		} catch (Exception e) {
			throw new RuntimeException("Holding Activity Must Implement RewardsListDialogFragment Callback");
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    // A translucent theme with no title bar; the window wraps its content and the background
	    // behind it is dimmed to half strength (0.50).
	    Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();  
		lp.dimAmount = 0.50f;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		// FLAG_DIM_BEHIND is what makes the dimAmount set above take effect.
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	    return dialog;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		RewardsList rewardsList = (RewardsList)view.findViewById(R.id.dialog_rewards_list);
		rewardsList.loadRewards(InstanceManager.getUserSession().getRewardsResponse(), getActivity(), new RewardsListCallback() {
			
			@Override
			public void onRewardViewed(String transactionId) {
				callback.onRewardViewed(transactionId);
			}
			
			@Override
			public void onRewardClick(String[] rewardData) {
				// The dialog dismisses itself before passing the reward data on, so it is already
				// closing when the activity reacts to the click.
				RewardsListDialogFragment.this.dismiss();
				callback.onRewardClick(rewardData);
			}
		});

		View cancelButton = view.findViewById(R.id.dialog_rewards_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RewardsListDialogFragment.this.dismiss();
			}
		});
	}
}
