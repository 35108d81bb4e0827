package com.tordaria.ingosdk.android.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.model.CampaignReward;
import com.tordaria.ingosdk.android.http.json.response.CampaignRewardsResponse;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.persistent.AppPrefs;
import com.tordaria.ingosdk.android.util.ColorUtils;
import com.tordaria.ingosdk.android.util.DateUtils;

import java.util.LinkedList;
import java.util.List;

public class RewardsList extends ListView {

	public RewardsList(Context context) {
		super(context);
	}

	public RewardsList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RewardsList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}

	public void loadRewards(CampaignRewardsResponse rewardsResponse, Context context, RewardsListCallback callback) {
		ListAdapter adapter = new RewardsAdapter(rewardsResponse.campaignRewards, context, callback);
		setAdapter(adapter);
	}
	
	public interface RewardsListCallback
	{
		public void onRewardClick(String[]id);
		
		public void onRewardViewed(String id);
	}

	/**
	 * Position 0 holds the "Header" string and rewards follow, so the reward at allIds[i] sits at
	 * data position i + 1.
	 */
	public class RewardsAdapter extends BaseAdapter {

		private List data;
		String[] allIds;
		RewardsListCallback callback;
		private Context context;

		public RewardsAdapter(List<CampaignReward> rewards, Context context, RewardsListCallback callback) {
			this.context = context;
			data = new LinkedList();
			this.callback = callback;
			allIds = new String[rewards.size()];
			// The header placeholder must be added before the rewards so it lands at position 0;
			// getView tells it apart only by being a String.
			data.add("Header");
			for (int i = 0; i < rewards.size(); i++) {
				data.add(rewards.get(i));
				allIds[i] = rewards.get(i).campaignRewardId;
			}
		}

		@Override
		public int getCount() {
			int count = 0;

			if (this.data != null) {
				count = this.data.size();
			}

			return count;
		}

		@Override
		public Object getItem(int position) {
			Object data = null;

			if (this.data != null) {
				data = this.data.get(position);
			}

			return data;
		}

		@Override
		public long getItemId(int position) {
			long id = 0;

			if (this.data != null) {
				id = this.data.get(position).hashCode();
			}

			return id;
		}

		@Override
		public View getView(int position, View cellView, ViewGroup parent) {
			// only inflate and style new views
			if (context == null) {
				return null;
			}
			else if (data == null) {
				return null;
			}
			if (data.get(position) instanceof String) {
				// The tag marks the cell kind: reward cells always get one (set below) and header
				// cells never do, so a recycled reward cell is not reused as the header.
				if (cellView == null || cellView.getTag() != null) {
					LayoutInflater inflater = LayoutInflater.from(context);
					cellView = inflater.inflate(R.layout.listview_item_reward_header, null);
				}
				// "Use all" reports every reward id, in list order.
				cellView.findViewById(R.id.listview_item_reward_use_all).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onRewardClick(allIds);
					}
				});
				// Only the exact string "true" shows the button; null or any other value hides it
				// and turns off clicks.
				String claimAllEnabled = AppPrefs.getInstance().getClaimAllRewardsEnabled(getContext());
				if ("true".equals(claimAllEnabled)) {
					cellView.findViewById(R.id.listview_item_reward_use_all).setVisibility(View.VISIBLE);
				}
				else {
					cellView.findViewById(R.id.listview_item_reward_use_all).setVisibility(View.GONE);
					cellView.findViewById(R.id.listview_item_reward_use_all).setClickable(false);
				}
				return cellView;
			}
			else {
				final CampaignReward reward = (CampaignReward) data.get(position);
				
				// An untagged view is a header cell, so it is inflated anew rather than reused as
				// a reward row.
				if (cellView == null || cellView.getTag() == null) {
					LayoutInflater inflater = LayoutInflater.from(context);
					cellView = inflater.inflate(R.layout.listview_item_reward, null);
				}
				
				// Setting the tag here is what keeps this view from being reused as a header.
				cellView.setTag(reward);

				((TextView) cellView.findViewById(R.id.listview_item_reward_expiration)).setText("Expires " + (DateUtils.dateFromISO8601DateString(reward.expiryDate) == null ? reward.expiryDate : DateUtils.getMonthDayDisplayFromDate(DateUtils.dateFromISO8601DateString(reward.expiryDate))));
				((TextView) cellView.findViewById(R.id.listview_item_reward_header)).setText(reward.title);
				((TextView) cellView.findViewById(R.id.listview_item_reward_sub_header)).setText(reward.subtitle);
				cellView.findViewById(R.id.listview_item_reward_use).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onRewardClick(new String[]{reward.campaignRewardId});
					}
				});
				ImageView v = (ImageView) cellView.findViewById(R.id.listview_item_reward_unread);
				
				// The cast expects the unread marker's background to be a GradientDrawable; it is
				// tinted with the branding navigation color.
				GradientDrawable iconDrawable = (GradientDrawable) v.getBackground();
				if (iconDrawable != null) {
					iconDrawable.setColor(ColorUtils.convertStringColorToInt(IngoBranding.getInstance().getNavigationBackgroundColor()));
				}
				
				// The first bind shows the unread marker, reports the view once and flips the
				// flag, so later binds of the same reward keep the marker hidden but still
				// occupying its space.
				if (!reward.isViewed) {
					v.setVisibility(View.VISIBLE);
					callback.onRewardViewed(reward.campaignRewardId);
					reward.isViewed = true;
				}
				else {
					v.setVisibility(View.INVISIBLE);
				}
				return cellView;
			}
		}
	}
}
