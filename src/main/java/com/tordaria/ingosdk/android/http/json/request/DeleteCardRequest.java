/*
 * Request for the DeleteCard call that identifies the card by cardId. It shows a localized
 * progress message and uses the inherited response class.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

public final class DeleteCardRequest extends BaseRequest
{
	public String cardId;
   
	@Override
	public String getMethodName()
  {
		return "DeleteCard";
	}

	@Override
	public String getProgressMessage(final Context context)
  {
		return context.getString(R.string.json_request_delete_card);
	}
}
