/*
 * Request for the StoreOcrData call wrapping a single ClientOcrData object, with the response
 * class inherited.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.model.ClientOcrData;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

public final class StoreOcrDataRequest extends BaseRequest
{
  /**
   * Nested model object that stays null until assigned.
   */
  public ClientOcrData clientOcrData;
  
  @Override
  public String getMethodName()
  {
    return "StoreOcrData";
  }

  @Override
  public String getProgressMessage(final Context context)
  {
    return context.getString(R.string.json_request_store_ocr_data);
  }
}
