/*
 * Search answer that holds the matching transactions as a list of TransactionData, next to the
 * shared error status fields.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.model.TransactionData;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

import java.util.List;

public class TransactionSearchResponse extends MobileStatusResponse {
	public List<TransactionData> searchResults;
}
