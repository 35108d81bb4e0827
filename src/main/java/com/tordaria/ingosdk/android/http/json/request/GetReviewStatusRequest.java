/*
 * Asks for the review state of one transaction, named by transactionId, under GetReviewStatus; the
 * answer is parsed as ReviewStatusResponse.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.ReviewStatusResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class GetReviewStatusRequest extends BaseRequest {
	public String transactionId;

	@Override
	public String getMethodName() {
		return "GetReviewStatus";
	}

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return ReviewStatusResponse.class;
	}
}
