/*
 * Request for the AddPromoCode call. It carries a promo code together with the transaction and
 * card it applies to, and its reply is read as PersistStatusResponse. The progress text is looked
 * up from the app's string resources through the given context.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.PersistStatusResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public class AddPromoRequest extends BaseRequest
{
	public String promoCode;

	public String transactionId;

	public String cardId;

	@Override
	public String getMethodName()
  {
		return "AddPromoCode";
	}

	@Override
	public String getProgressMessage(final Context context)
  {
		return context.getString(R.string.json_request_apply_promo);
	}

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass()
  {
		return PersistStatusResponse.class;
	}
}
