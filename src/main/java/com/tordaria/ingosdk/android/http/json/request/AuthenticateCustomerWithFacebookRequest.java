/*
 * Request for the AuthenticateCustomerWithFacebook call, carrying a Facebook auth token alongside
 * email and password fields. Like the other customer sign-in requests, it extends
 * RequestContainingGeoLocation and expects a MobileAuthResponse.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.RequestContainingGeoLocation;
import com.tordaria.ingosdk.android.http.json.response.MobileAuthResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class AuthenticateCustomerWithFacebookRequest extends RequestContainingGeoLocation
{
   public String facebookAuthToken;

   public String email;

   public String password;

   @Override
   public String getMethodName()
   {
      return "AuthenticateCustomerWithFacebook";
   }

   @Override
   public String getProgressMessage(final Context context)
   {
      // Reuses the password sign-in progress text, so changing that resource affects both
      // requests.
      return context.getString(R.string.json_request_authenticate_customer);
   }

   @Override
   public Class<? extends MobileStatusResponse> getResponseClass()
   {
      return MobileAuthResponse.class;
   }
}
