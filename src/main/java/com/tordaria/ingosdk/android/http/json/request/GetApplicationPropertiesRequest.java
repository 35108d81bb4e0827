/*
 * Parameterless request for the GetApplicationProperties call. It declares no fields, so it holds
 * nothing beyond what BaseRequest holds, and its reply is parsed as StringListResponse.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.StringListResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class GetApplicationPropertiesRequest extends BaseRequest
{
	@Override
	public String getMethodName()
  {
		return "GetApplicationProperties";
	}

	@Override
	public String getProgressMessage(final Context context)
  {
		return context.getString(R.string.json_request_connecting);
	}

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass()
  {
		return StringListResponse.class;
	}
}
