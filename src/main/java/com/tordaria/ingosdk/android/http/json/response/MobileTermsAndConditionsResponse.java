/*
 * Server answer carrying the terms text with its id and version, besides the common status fields.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public class MobileTermsAndConditionsResponse extends MobileStatusResponse {
	public String termsAndConditionsId;
	public String termsAndConditions;
	public String version;
}
