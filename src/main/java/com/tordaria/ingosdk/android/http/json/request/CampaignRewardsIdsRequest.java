/*
 * Sends reward ids with a card id under CampaignRewardsIds; the answer is parsed as the base
 * MobileStatusResponse.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

public final class CampaignRewardsIdsRequest extends BaseRequest {
	public String[] campaignRewardIds;
	public String cardId;

	@Override
	public String getMethodName() {
		return "CampaignRewardsIds";
	}
}
