/*
 * Changes the expiry of the card named by cardId; the answer is the base status response.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

public final class UpdateCardExpirationRequest extends BaseRequest {
	public String cardId;
	public String expirationMonthYear;

	@Override
	public String getMethodName() {
		return "UpdateCardExpiration";
	}
}
