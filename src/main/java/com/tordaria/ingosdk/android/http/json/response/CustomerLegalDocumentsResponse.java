/*
 * The status response plus summaries of the customer's legal documents. Each summary has its id,
 * title, static content and whether it was already accepted.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

import java.util.List;

public class CustomerLegalDocumentsResponse extends MobileStatusResponse {

	/** A legal document the customer has to accept. */
	public static class LegalDocument {
		public String legalDocumentId;
		public String title;
		public String staticContent;
		public boolean isAccepted;
	}

	public List<LegalDocument> customerLegalDocumentSummaries;
}
