/*
 * Asks whether binNumber is allowed under IsBinAllowed; the yes or no comes back in
 * BooleanResponse's value field.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.BooleanResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class IsBinAllowedRequest extends BaseRequest {
	public String binNumber;

	@Override
	public String getMethodName() {
		return "IsBinAllowed";
	}

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return BooleanResponse.class;
	}
}
