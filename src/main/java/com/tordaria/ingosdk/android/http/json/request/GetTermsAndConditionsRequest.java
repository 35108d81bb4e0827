/*
 * Fetches the terms and conditions under GetTermsAndConditions, sending no fields of its own. The
 * answer is parsed as MobileTermsAndConditionsResponse.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.MobileTermsAndConditionsResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class GetTermsAndConditionsRequest extends BaseRequest {

	@Override
	public String getMethodName() {
		return "GetTermsAndConditions";
	}

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return MobileTermsAndConditionsResponse.class;
	}
}
