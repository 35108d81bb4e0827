/*
 * Asks for the customer under GetCustomerProfileWebApi, sending no fields of its own. The answer
 * is parsed as CustomerWebApiResponse, which wraps one Customer.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.CustomerWebApiResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class GetCustomerProfileWebApiRequest extends BaseRequest {

	@Override
	public String getMethodName() {
		return "GetCustomerProfileWebApi";
	}

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return CustomerWebApiResponse.class;
	}
}
