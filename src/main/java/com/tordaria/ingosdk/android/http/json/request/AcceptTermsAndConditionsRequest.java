/*
 * Request for the AcceptTermsAndConditions call. It carries the id and version of the terms being
 * accepted, shows a localized progress message and keeps the inherited response class.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

public final class AcceptTermsAndConditionsRequest extends BaseRequest
{
   public String termsAndConditionsId;
   
   public String version;
   
	@Override
	public String getMethodName()
	{
		return "AcceptTermsAndConditions";
	}

	@Override
	public String getProgressMessage(final Context context)
	{
		return context.getString(R.string.json_request_accept_terms_and_conditions);
	}
}
