/*
 * Sends the three constructor values as the body under CustomerExperience; the answer is parsed as
 * the base MobileStatusResponse, since no response class is overridden.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

/**
 * The customer's thumbs up or down on a finished transaction.
 */
public final class CustomerExperienceRequest extends BaseRequest {
	public String transactionId;
	public int transactionType;
	public int experienceType;

	public CustomerExperienceRequest(String transactionId, int transactionType, int experienceType) {
		this.transactionId = transactionId;
		this.transactionType = transactionType;
		this.experienceType = experienceType;
	}

	@Override
	public String getMethodName() {
		return "CustomerExperience";
	}
}
