/*
 * Email and password sign-in request for the AuthenticateCustomer call, whose reply is parsed as
 * MobileAuthResponse.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.RequestContainingGeoLocation;
import com.tordaria.ingosdk.android.http.json.response.MobileAuthResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * Inherits from RequestContainingGeoLocation rather than BaseRequest, so whatever that parent adds
 * is part of this request as well.
 */
public final class AuthenticateCustomerRequest extends RequestContainingGeoLocation
{
   public String email;

   public String password;

   @Override
   public String getMethodName()
   {
      return "AuthenticateCustomer";
   }

   @Override
   public String getProgressMessage(final Context context)
   {
      // Shares this progress string with the Facebook sign-in request, so editing the resource
      // changes both.
      return context.getString(R.string.json_request_authenticate_customer);
   }

   @Override
   public Class<? extends MobileStatusResponse> getResponseClass()
   {
      return MobileAuthResponse.class;
   }
}
