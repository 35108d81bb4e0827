/*
 * The status response plus one legal document's id, title and static content.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public class LegalDocumentResponse extends MobileStatusResponse {
	public String legalDocumentId;
	public String title;
	public String staticContent;
}
