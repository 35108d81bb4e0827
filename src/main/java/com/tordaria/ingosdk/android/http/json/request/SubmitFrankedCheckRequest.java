/*
 * Request for the SubmitFrankedCheck call. It sends a transaction id together with the check image
 * as a base64 string, using the inherited response class and a localized progress message.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

public final class SubmitFrankedCheckRequest extends BaseRequest
{
  public String transactionId;

  public String base64FrankedCheckImage;

  @Override
  public String getMethodName()
  {
    return "SubmitFrankedCheck";
  }

  @Override
  public String getProgressMessage(final Context context)
  {
    return context.getString(R.string.json_request_submit_franked_check);
  }
}
