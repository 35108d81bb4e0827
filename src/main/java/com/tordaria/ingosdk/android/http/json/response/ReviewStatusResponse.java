/*
 * Server answer that pairs one transaction's data with its list of review steps, on top of the
 * shared errorCode and errorMessage.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.model.ReviewStep;
import com.tordaria.ingosdk.android.http.json.model.TransactionData;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

import java.util.List;

public class ReviewStatusResponse extends MobileStatusResponse {
	public TransactionData transactionData;
	public List<ReviewStep> reviewSteps;
}
