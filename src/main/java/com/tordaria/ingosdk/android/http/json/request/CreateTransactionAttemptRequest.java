/*
 * Starts an attempt for an existing transaction under CreateTransactionAttempt. The answer is
 * parsed as CreateTransactionAttemptResponse, whose single value field carries the server's
 * string.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.CreateTransactionAttemptResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class CreateTransactionAttemptRequest extends BaseRequest {
	public String transactionId;

	@Override
	public String getMethodName() {
		return "CreateTransactionAttempt";
	}

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return CreateTransactionAttemptResponse.class;
	}
}
