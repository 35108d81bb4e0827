/*
 * Signs out under SignOut with no body fields; the answer is the base status response.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

public final class SignOutRequest extends BaseRequest {

	@Override
	public String getMethodName() {
		return "SignOut";
	}
}
