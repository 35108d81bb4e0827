package com.tordaria.ingosdk.android.http.asynctask;

import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.GetRegisteredCardsRequest;

/**
 * Reloads the customer's cards; it runs blocking, so it waits for a card change sent before it.
 */
public class GetRegisteredCardsAsyncTask extends ApiCallAsyncTask {

	public GetRegisteredCardsAsyncTask(BaseApiCallAsyncTaskCallback callback, GetRegisteredCardsRequest request) {
		super(callback, request, true, true);
	}
}
