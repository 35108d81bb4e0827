/*
 * Paged request for the GetTransactionHistory call, answered as TransactionSearchResponse.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.TransactionSearchResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class GetTransactionHistoryRequest extends BaseRequest
{
   public String pagingTransactionReferenceNumber;

   /**
    * Primitive int, so an unassigned page size is 0 rather than null, unlike the String fields
    * beside it.
    */
   public int pageSize;

   /**
    * transactionId and cardId stay null unless the caller sets them.
    */
   public String transactionId;

   public String cardId;

   @Override
   public String getMethodName()
   {
      return "GetTransactionHistory";
   }

   @Override
   public String getProgressMessage(final Context context)
   {
      return context.getString(R.string.json_request_fetching_transaction_history);
   }

   @Override
   public Class<? extends MobileStatusResponse> getResponseClass()
   {
      return TransactionSearchResponse.class;
   }
}
