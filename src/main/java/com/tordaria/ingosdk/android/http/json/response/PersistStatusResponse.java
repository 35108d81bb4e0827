/*
 * Server answer that adds a transaction id, an amount held as a long, and a list of processing
 * fees.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.model.ProcessingFee;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

import java.util.List;

public class PersistStatusResponse extends MobileStatusResponse {
	public String transactionId;
	public long amount;
	public List<ProcessingFee> processingFees;
}
