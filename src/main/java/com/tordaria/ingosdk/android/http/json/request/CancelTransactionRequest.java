/*
 * Cancels a transaction by id, sending where and why it was cancelled; the answer is the base
 * status response.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

public final class CancelTransactionRequest extends BaseRequest {
	public String transactionId;
	public String cancelLocation;
	public String cancelReason;

	@Override
	public String getMethodName() {
		return "CancelTransaction";
	}
}
