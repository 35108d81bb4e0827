/*
 * Request for the UploadKYCDocument call wrapping one KycDocument model. It keeps the inherited
 * response class and shows a localized upload message.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.model.KycDocument;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

public final class UploadKYCDocumentRequest extends BaseRequest
{
	public KycDocument kycDocument;

	@Override
	public String getMethodName()
  {
		return "UploadKYCDocument";
	}

	@Override
	public String getProgressMessage(final Context context)
  {
		return context.getString(R.string.json_request_upload_kyc_document);
	}
}
