/*
 * Checks the check SDK's legal-document list, the single-document viewer, and the terms and
 * document acceptance screens against the loopback server. Document tests seed through the
 * documents helper, which writes each document to both the server and the session's summary list.
 * Each test then opens a screen and waits on the main looper for its WebView to receive HTML.
 * Acceptance is confirmed on the server's records, on the screen's RESULT_OK, and on the flags the
 * SDK updates in the session.
 */
package com.tordaria.ingosdk.android;

import com.galratra.android.PageSignInKt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ListView;

import com.tordaria.ingosdk.android.http.json.response.CustomerLegalDocumentsResponse;
import com.tordaria.ingosdk.android.http.json.response.LegalDocumentResponse;
import com.tordaria.ingosdk.android.ui.activity.LegalDocumentsActivity;
import com.tordaria.ingosdk.android.ui.activity.LegalInfoActivity;
import com.tordaria.ingosdk.android.ui.activity.LegalInfoListActivity;
import com.tordaria.ingosdk.android.ui.activity.TermsAndConditionsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** The legacy check SDK's legal documents and terms (J47), read and accepted against its server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LegacyLegalTest {
	/**
	 * Assigned at the start of each test; tearDown stops its server and clears the URL property.
	 */
	private LegacyHost host;

	@After
	public void tearDown() {
		host.stop();
	}

	/** The documents the host's sign-in reported for the customer, held by the server too. */
	private void documents(String... ids) throws Exception {
		// For each ID, in argument order, the server gets a record with a title and an HTML body,
		// and the session gets a matching summary. The body <p>Text of ID</p> is what later
		// assertions expect to find in the WebView.
		CustomerLegalDocumentsResponse response = new CustomerLegalDocumentsResponse();
		response.customerLegalDocumentSummaries = new ArrayList<>();
		for (String id : ids) {
			host.server.getLegalDocuments().put(id, new JSONObject().put("legalDocumentId", id)
					.put("title", "Document " + id).put("staticContent", "<p>Text of " + id + "</p>"));
			CustomerLegalDocumentsResponse.LegalDocument doc = new CustomerLegalDocumentsResponse.LegalDocument();
			doc.legalDocumentId = id;
			doc.title = "Document " + id;
			response.customerLegalDocumentSummaries.add(doc);
		}
		host.session.setLegalDocumentsResponse(response);
	}

	@Test
	public void aLegalDocumentPickedFromTheListIsFetchedAndShown() throws Exception {
		host = new LegacyHost("l1", 0);
		// privacy takes position 0 and esign position 1, both in the list and in the later
		// acceptance order.
		documents("privacy", "esign");
		LegalInfoListActivity list = Robolectric.buildActivity(LegalInfoListActivity.class, new Intent(host.app, LegalInfoListActivity.class)).setup().get();
		ListView entries = list.findViewById(R.id.activity_legal_info_list_entries_listview);
		assertEquals(2, entries.getAdapter().getCount());
		// Position 1 picks esign, and the info screen is started after the tap, so the test polls
		// for it.
		entries.performItemClick(null, 1, 1);
		final Intent[] started = new Intent[1];
		LegacyHost.await(() -> (started[0] = shadowOf(list).getNextStartedActivity()) != null);
		assertEquals(LegalInfoActivity.class.getName(), started[0].getComponent().getClassName());
		LegalInfoActivity page = Robolectric.buildActivity(LegalInfoActivity.class, started[0]).setup().get();
		WebView web = page.findViewById(R.id.activity_web_view_content);
		// getLastLoadDataWithBaseURL records the HTML handed to loadDataWithBaseURL, so the page
		// body can be compared as a string.
		assertEquals("<p>Text of esign</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void acceptingTheTermsTellsTheServerAndReturnsOk() throws Exception {
		host = new LegacyHost("l2", 0);
		// The version the server serves here is what it is expected to record as accepted for l2.
		host.server.setTermsVersion("7");
		TermsAndConditionsActivity terms = Robolectric.buildActivity(TermsAndConditionsActivity.class, new Intent(host.app, TermsAndConditionsActivity.class)).setup().get();
		WebView web = terms.findViewById(R.id.activity_terms_and_conditions_web);
		LegacyHost.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertEquals(host.server.getTerms(), shadowOf(web).getLastLoadDataWithBaseURL().data);
		PageSignInKt.tap(terms.findViewById(R.id.activity_terms_and_conditions_accept));
		// Accept opens a confirmation AlertDialog, and its positive button confirms the
		// acceptance.
		PageSignInKt.tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		// The server call runs asynchronously. The test therefore waits for the screen to finish
		// before checking the server, the result code and the session's showTermsAndConditions
		// flag.
		LegacyHost.await(terms::isFinishing);
		assertEquals("7", host.server.getAcceptedTerms().get("l2"));
		assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
		assertFalse(host.session.getMobileAuthResponse().showTermsAndConditions);
	}

	@Test
	public void eachOpenLegalDocumentIsAcceptedInTurn() throws Exception {
		host = new LegacyHost("l3", 0);
		documents("privacy", "esign");
		LegalDocumentsActivity docs = Robolectric.buildActivity(LegalDocumentsActivity.class, new Intent(host.app, LegalDocumentsActivity.class)).setup().get();
		WebView web = docs.findViewById(R.id.activity_terms_and_conditions_web);
		// Both documents are accepted on one screen, in turn. Each pass waits until the WebView
		// shows the document whose text contains its ID, then taps accept. It then waits for the
		// server to record l3/ID before the next document loads.
		for (String id : new String[] {"privacy", "esign"}) {
			LegacyHost.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null
					&& shadowOf(web).getLastLoadDataWithBaseURL().data.contains(id));
			PageSignInKt.tap(docs.findViewById(R.id.activity_terms_and_conditions_accept));
			LegacyHost.await(() -> host.server.getAcceptedDocuments().contains("l3/" + id));
		}
		// The screen finishes by itself once the last document is accepted.
		LegacyHost.await(docs::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(docs).getResultCode());
		// Index 1 is esign, the last one accepted, and its summary in the session is marked
		// accepted too.
		assertTrue(host.session.getLegalDocumentsResponse().customerLegalDocumentSummaries.get(1).isAccepted);
	}

	@Test
	public void aScreenRestoredBeforeItsDocumentCameFetchesIt() throws Exception {
		host = new LegacyHost("l4", 0);
		// Only one document is seeded, so the single page loaded must be it.
		documents("privacy");
		// The state saved before the first download ended holds no document.
		LegalDocumentsActivity docs = Robolectric.buildActivity(LegalDocumentsActivity.class, new Intent(host.app, LegalDocumentsActivity.class)).setup(new Bundle()).get();
		WebView web = docs.findViewById(R.id.activity_terms_and_conditions_web);
		// The restored screen fetches the document itself, so the WebView still receives its body.
		LegacyHost.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertEquals("<p>Text of privacy</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
	}
}
