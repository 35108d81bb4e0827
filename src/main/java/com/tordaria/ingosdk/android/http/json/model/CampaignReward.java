package com.tordaria.ingosdk.android.http.json.model;

/**
 * A reward offered to the customer.
 */
public class CampaignReward {
	public String campaignRewardId;
	public String title;
	public String subtitle;
	public String expiryDate;
	public boolean isViewed;
}
