/*
 * Status answer adding processing status and decline code as ints, a decline message and a KYC
 * flag.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public class ProcessingStatusResponse2 extends MobileStatusResponse {
	public int processingStatus;
	public int declinedReasonCode;
	public String declineReasonMessage;
	public boolean requiresKyc;
}
