package com.tordaria.ingosdk.android.http.json.model;

/**
 * The signed-in customer with the state of the identity checks.
 */
public class Customer {
	public String customerId;
	public int kycStatus;
	public int businessCipStatus;
	public boolean hasTransactionsThatRequireFranking;
	public String addressLine1;
	public String addressLine2;
	public String city;
	public String state;
}
