/*
 * Request for the UpdateCustomerProfile call holding name, address and phone fields as plain
 * strings, with the inherited response class.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

public final class UpdateCustomerProfileRequest extends BaseRequest
{
	/**
	 * Each field is a String that stays null until set, and nothing in this class validates them.
	 */
	public String title;
   
	public String firstName;
   
	public String middleInitial;
   
	public String lastName;
   
	public String suffix;
   
	public String addressLine1;
   
	public String addressLine2;
   
	public String city;
   
	public String state;
   
	public String zip;
   
	public String homeNumber;
   
	public String mobileNumber;

	@Override
	public String getMethodName()
  {
		return "UpdateCustomerProfile";
	}

	@Override
	public String getProgressMessage(final Context context)
  {
		return context.getString(R.string.json_request_update_customer_profile);
	}
}
