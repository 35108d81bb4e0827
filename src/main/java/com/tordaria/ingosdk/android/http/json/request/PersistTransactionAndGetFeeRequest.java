/*
 * Stores the amount for one transaction and asks for its fee under PersistTransactionAndGetFee.
 * The answer is parsed as PersistStatusResponse rather than the base status response.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.PersistStatusResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class PersistTransactionAndGetFeeRequest extends BaseRequest {
	public String transactionId;
	public long amount;

	@Override
	public String getMethodName() {
		return "PersistTransactionAndGetFee";
	}

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return PersistStatusResponse.class;
	}
}
