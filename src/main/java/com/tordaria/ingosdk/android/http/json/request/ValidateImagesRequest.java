/*
 * Request for the ValidateImages call pairing a transaction attempt id with an amount, with the
 * reply read as ValidateImagesResponse.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.ValidateImagesResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class ValidateImagesRequest extends BaseRequest
{
  /**
   * Same field name that StoreImageRequest uses for its attempt id.
   */
  public String transactionAttemptId;
  
  /**
   * A long that is 0 when unassigned; this class sets no unit for it.
   */
  public long amount;
  
  @Override
  public String getMethodName()
  {
    return "ValidateImages";
  }

  @Override
  public String getProgressMessage(final Context context)
  {
    return context.getString(R.string.json_request_validate_images);
  }

  @Override
  public Class<? extends MobileStatusResponse> getResponseClass()
  {
    return ValidateImagesResponse.class;
  }
}
