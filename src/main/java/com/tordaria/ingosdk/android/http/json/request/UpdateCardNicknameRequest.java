/*
 * Renames the card named by cardId to cardNickname; the answer is the base status response.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

public final class UpdateCardNicknameRequest extends BaseRequest {
	public String cardId;
	public String cardNickname;

	@Override
	public String getMethodName() {
		return "UpdateCardNickname";
	}
}
