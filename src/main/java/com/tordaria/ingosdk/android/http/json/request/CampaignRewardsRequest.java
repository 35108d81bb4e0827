/*
 * Requests the customer's campaign rewards under CampaignRewards and sends no fields of its own.
 * The answer is parsed as CampaignRewardsResponse, whose list holds the rewards.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.CampaignRewardsResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class CampaignRewardsRequest extends BaseRequest {

	@Override
	public String getMethodName() {
		return "CampaignRewards";
	}

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return CampaignRewardsResponse.class;
	}
}
