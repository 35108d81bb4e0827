/*
 * Asks for the customer's profile under GetCustomerProfile, sending no fields of its own, and has
 * the answer parsed as MobileCustomerResponse.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.MobileCustomerResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class GetCustomerProfileRequest extends BaseRequest {

	@Override
	public String getMethodName() {
		return "GetCustomerProfile";
	}

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return MobileCustomerResponse.class;
	}
}
