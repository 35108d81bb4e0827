/*
 * Configurable request whose response class and progress-message resource are chosen at
 * construction instead of being fixed per subclass. getMethodName returns null.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public class GenericRestRequest extends BaseRequest
{
	/**
	 * Transient, so this field and progressMessage are skipped by Java serialization and by JSON
	 * serializers that honour the modifier.
	 */
	transient Class responseClass;

	transient int progressMessage;

	public GenericRestRequest(final Class<? extends MobileStatusResponse> responseClass)
  {
		this(responseClass, R.string.json_request_default);
	}

	public GenericRestRequest(final Class<? extends MobileStatusResponse> responseClass, int progressMessage)
  {
		this.responseClass = responseClass;
		this.progressMessage = progressMessage;
	}

	@Override
	public String getMethodName()
  {
		return null;
	}

	@Override
	public String getProgressMessage(final Context context)
  {
		// An id that names no string resource makes getString throw Resources.NotFoundException.
		return context.getString(this.progressMessage);
	}

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass()
  {
		return responseClass;
	}
}
