/*
 * Request for the StoreImage call that carries one image as a base64 string. The image is tagged
 * with an attempt id, integer type and side codes, and a colour flag.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

public final class StoreImageRequest extends BaseRequest
{
  public String transactionAttemptId;
  
  public int imageType;
  
  public int imageSide;
  
  /**
   * Primitive boolean, so it is false unless set.
   */
  public boolean isColor;
  
  public String base64EncodedImage;
  
  @Override
  public String getMethodName()
  {
    return "StoreImage";
  }

  @Override
  public String getProgressMessage(final Context context)
  {
    return context.getString(R.string.json_request_store_image);
  }
}
