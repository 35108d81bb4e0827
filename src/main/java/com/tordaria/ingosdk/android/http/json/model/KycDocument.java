package com.tordaria.ingosdk.android.http.json.model;

/**
 * An identity document image sent for review.
 */
public class KycDocument {
	public String fileName;
	public int contentType;
	public String documentContent;
	public int documentType;
}
