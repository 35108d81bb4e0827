/*
 * Field-less request for the GetRegisteredCards call, shown with the shared connecting message.
 * Its reply is read as MobileCardResponse, the same type RegisterCardRequest expects.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.MobileCardResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class GetRegisteredCardsRequest extends BaseRequest
{
	@Override
	public String getMethodName()
  {
		return "GetRegisteredCards";
	}

	@Override
	public String getProgressMessage(final Context context)
  {
		return context.getString(R.string.json_request_connecting);
	}

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass()
  {
		return MobileCardResponse.class;
	}
}
