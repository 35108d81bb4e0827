/*
 * Server answer that adds the customer record to the shared errorCode and errorMessage status.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.model.Customer;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public class MobileCustomerResponse extends MobileStatusResponse {
	public Customer customer;
}
