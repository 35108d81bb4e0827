/*
 * Request for the PersistPromoTransaction call carrying a promo code and card id. It extends
 * RequestContainingGeoLocation and reads its reply as PersistPromoStatusResponse, a different type
 * from the PersistStatusResponse used by AddPromoRequest.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.RequestContainingGeoLocation;
import com.tordaria.ingosdk.android.http.json.response.PersistPromoStatusResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class PersistPromoTransactionRequest extends RequestContainingGeoLocation
{
	/**
	 * Fixed serialization version, so Java-serialized instances stay readable across builds for as
	 * long as this value is unchanged.
	 */
	private static final long serialVersionUID = -6899586416694878357L;

	public String promoCode;

	public String cardId;

	@Override
	public String getMethodName()
  {
		return "PersistPromoTransaction";
	}

	@Override
	public String getProgressMessage(final Context context)
  {
		return context.getString(R.string.json_request_persist_promo_transaction);
	}

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass()
  {
		return PersistPromoStatusResponse.class;
	}
}
