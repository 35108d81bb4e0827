package com.tordaria.ingosdk.android.http.json.request.base;

import android.content.Context;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * A request POJO: its public fields are the JSON body, posted to the server URL plus its method name.
 */
public abstract class BaseRequest {

	/** Not sent: whether the call shows its progress message. */
	public transient boolean showProgressMessage = true;

	public abstract String getMethodName();

	public String getProgressMessage(final Context context) {
		return null;
	}

	public Class<? extends MobileStatusResponse> getResponseClass() {
		return MobileStatusResponse.class;
	}
}
