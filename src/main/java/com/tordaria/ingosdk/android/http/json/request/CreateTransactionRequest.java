package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.TransactionResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class CreateTransactionRequest extends BaseRequest {

	@Override
	public String getMethodName() {
		return "CreateTransaction";
	}

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return TransactionResponse.class;
	}
}
