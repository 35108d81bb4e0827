/*
 * Request for the ProcessTransaction call. It names a transaction and a card and adds an
 * additional fee, a callback identifier and a numeric transaction type. The reply is read as
 * ProcessingStatusResponse2.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.ProcessingStatusResponse2;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class ProcessTransactionRequest extends BaseRequest
{
	public String transactionId;

	/**
	 * A long, so the fee is 0 when it is not set.
	 */
	public long additionalFee;

	public String cardId;

	public String callBackIdentifier;

	/**
	 * Plain int code that is 0 when unassigned.
	 */
	public int transactionType;

	@Override
	public String getMethodName()
  {
		return "ProcessTransaction";
	}

	@Override
	public String getProgressMessage(final Context context)
  {
		return context.getString(R.string.json_request_process_transaction);
	}

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass()
  {
		return ProcessingStatusResponse2.class;
	}
}
