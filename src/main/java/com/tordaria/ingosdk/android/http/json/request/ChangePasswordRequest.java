/*
 * Request for the ChangePassword call carrying the old password and the new one entered twice,
 * with both copies held exactly as set. It keeps the inherited response class.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

public final class ChangePasswordRequest extends BaseRequest
{
	public String oldPassword;
   
	public String newPassword1;
   
	public String newPassword2;
   
	@Override
	public String getMethodName()
  {
		return "ChangePassword";
	}

	@Override
	public String getProgressMessage(final Context context)
  {
		return context.getString(R.string.json_request_change_password);
	}
}
