/*
 * Creates a transaction under CreateTransaction and sends only the inherited latitude and
 * longitude, answered with a TransactionResponse. If left unset, both coordinates go as 0.0.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.RequestContainingGeoLocation;
import com.tordaria.ingosdk.android.http.json.response.TransactionResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class CreateTransactionRequest extends RequestContainingGeoLocation {

	@Override
	public String getMethodName() {
		return "CreateTransaction";
	}

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return TransactionResponse.class;
	}
}
