/*
 * Card registration request for the RegisterCard call, holding the card number, expiry, nickname,
 * cardholder name and billing address as strings. It extends RequestContainingGeoLocation and is
 * answered with MobileCardResponse, the type GetRegisteredCardsRequest also uses.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.RequestContainingGeoLocation;
import com.tordaria.ingosdk.android.http.json.response.MobileCardResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class RegisterCardRequest extends RequestContainingGeoLocation
{
  /**
   * Pinned serialization version for Java-serialized instances; keep it unchanged so existing
   * serialized data stays readable.
   */
  private static final long serialVersionUID = 8118922477530108688L;

  public String cardNumber;

  /**
   * Expiry is held as a single string, and this class enforces no format on it.
   */
  public String expirationMonthYear;

  public String cardNickname;

  public String nameOnCard;

  public String addressLine1;

  public String addressLine2;

  public String city;

  public String state;

  public String zip;

  @Override
  public String getMethodName()
  {
    return "RegisterCard";
  }

  @Override
  public String getProgressMessage(final Context context)
  {
    return context.getString(R.string.json_request_register_card);
  }

  @Override
  public Class<? extends MobileStatusResponse> getResponseClass()
  {
    return MobileCardResponse.class;
  }
}
