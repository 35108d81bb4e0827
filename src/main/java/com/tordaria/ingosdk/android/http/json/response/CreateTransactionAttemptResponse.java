/*
 * The status response plus the one string that CreateTransactionAttemptRequest yields.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public class CreateTransactionAttemptResponse extends MobileStatusResponse {
	public String value;
}
