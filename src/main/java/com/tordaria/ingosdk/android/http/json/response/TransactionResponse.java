/*
 * Answer giving a transaction id and an attempt id, plus a list of transaction data under
 * searchResults, with the shared status.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.model.TransactionData;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

import java.util.List;

public class TransactionResponse extends MobileStatusResponse {
	public String transactionId;
	public String transactionAttemptId;
	public List<TransactionData> searchResults;
}
