/*
 * Request for the AuthenticatePartnerSso call that sends an SSO token with partner identifiers and
 * with device, platform and app version strings. The reply is read as MobileAuthResponse.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.MobileAuthResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * Extends BaseRequest, not RequestContainingGeoLocation, so unlike the customer sign-in requests
 * it holds only its own fields plus what BaseRequest adds.
 */
public final class AuthenticatePartnerSSORequest extends BaseRequest
{
	public String ssoToken;
   
	public String partner;
   
	public String partnerConnectId;
   
	public String device;
   
	public String platform;
   
	public String platformVersion;
   
	public String appVersion;

	@Override
	public String getMethodName()
  {
		return "AuthenticatePartnerSso";
	}

	@Override
	public String getProgressMessage(final Context context)
  {
		return context.getString(R.string.json_request_connecting);
	}

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass()
  {
		return MobileAuthResponse.class;
	}
}
