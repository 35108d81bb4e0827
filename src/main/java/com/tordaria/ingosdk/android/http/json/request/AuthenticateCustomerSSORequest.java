/*
 * Single sign-on request for the AuthenticateCustomerSSO call. It pairs a customer id with an SSO
 * token and reads the reply as MobileAuthResponse, the same type as the password sign-in.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.RequestContainingGeoLocation;
import com.tordaria.ingosdk.android.http.json.response.MobileAuthResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class AuthenticateCustomerSSORequest extends RequestContainingGeoLocation
{
	public String customerId;
   
   public String ssoToken;

	@Override
	public String getMethodName()
  {
		return "AuthenticateCustomerSSO";
	}

	@Override
	public String getProgressMessage(final Context context)
  {
		// Uses the shared connecting message, which several other requests also return, instead of
		// a sign-in specific text.
		return context.getString(R.string.json_request_connecting);
	}

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass()
  {
		return MobileAuthResponse.class;
	}
}
