/*
 * Holds one customer's session state: the server session id, the id kept after the session ends,
 * and cached server answers. A session counts as valid only with an id and an activity time other
 * than -1. Reset clears the id and every cached answer but leaves the blackbox and the footer
 * text. It keeps the ended id until clearLastSessionId is called.
 */
package com.tordaria.ingosdk.android.manager;

import com.tordaria.ingosdk.android.http.json.model.Customer;
import com.tordaria.ingosdk.android.http.json.response.CampaignRewardsResponse;
import com.tordaria.ingosdk.android.http.json.response.CustomerLegalDocumentsResponse;
import com.tordaria.ingosdk.android.http.json.response.MobileAuthResponse;
import com.tordaria.ingosdk.android.http.json.response.MobileCardResponse;
import com.tordaria.ingosdk.android.http.json.response.TransactionSearchResponse;

/**
 * The signed-in customer's session: its server id, the device blackbox and what the server
 * has told about the customer so far.
 */
public class UserSession {

	private String sessionID;
	private String lastSessionId;
	private String welrovexBlackBox;
	private String footerText;
	/** -1 marks a session the server has ended. */
	private long lastServerActivityTime;
	private Customer customer;
	private MobileAuthResponse mobileAuthResponse;
	private MobileCardResponse mobileCardResponse;
	private CustomerLegalDocumentsResponse legalDocumentsResponse;
	private CampaignRewardsResponse rewardsResponse;
	private TransactionSearchResponse transactionSearchResponse;

	/**
	 * A new object becomes valid as soon as setSessionID gives a non-null id, because the time
	 * starts at 0; setting the time to -1 ends validity even though the id stays.
	 */
	public boolean isSessionValid() {
		return sessionID != null && lastServerActivityTime != -1;
	}

	/**
	 * Forgets the session, keeping its id as the last one so that a sign-out can still name it.
	 */
	public void reset() {
		// The guard stops a second reset from overwriting the saved id with null: a reset followed
		// by another reset still keeps the first id.
		if (sessionID != null) {
			lastSessionId = sessionID;
		}
		sessionID = null;
		// The time goes back to 0, not -1, so a new id set after the reset makes the session valid
		// again.
		lastServerActivityTime = 0;
		customer = null;
		mobileAuthResponse = null;
		mobileCardResponse = null;
		legalDocumentsResponse = null;
		rewardsResponse = null;
		transactionSearchResponse = null;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public String getLastSessionId() {
		return lastSessionId;
	}

	/**
	 * Only the saved id is cleared; the current sessionID is left untouched.
	 */
	public void clearLastSessionId() {
		lastSessionId = null;
	}

	public String getWelrovexBlackBox() {
		return welrovexBlackBox;
	}

	public void setWelrovexBlackBox(String welrovexBlackBox) {
		this.welrovexBlackBox = welrovexBlackBox;
	}

	public String getFooterText() {
		return footerText;
	}

	/**
	 * A value of -1 marks the session as ended; any other value keeps isSessionValid true while an
	 * id is set.
	 */
	public void setLastServerActivityTime(long lastServerActivityTime) {
		this.lastServerActivityTime = lastServerActivityTime;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public MobileAuthResponse getMobileAuthResponse() {
		return mobileAuthResponse;
	}

	public void setMobileAuthResponse(MobileAuthResponse mobileAuthResponse) {
		this.mobileAuthResponse = mobileAuthResponse;
	}

	public MobileCardResponse getMobileCardResponse() {
		return mobileCardResponse;
	}

	public void setMobileCardResponse(MobileCardResponse mobileCardResponse) {
		this.mobileCardResponse = mobileCardResponse;
	}

	public CustomerLegalDocumentsResponse getLegalDocumentsResponse() {
		return legalDocumentsResponse;
	}

	public void setLegalDocumentsResponse(CustomerLegalDocumentsResponse legalDocumentsResponse) {
		this.legalDocumentsResponse = legalDocumentsResponse;
	}

	public CampaignRewardsResponse getRewardsResponse() {
		return rewardsResponse;
	}

	public void setRewardsResponse(CampaignRewardsResponse rewardsResponse) {
		this.rewardsResponse = rewardsResponse;
	}

	public TransactionSearchResponse getTransactionSearchResponse() {
		return transactionSearchResponse;
	}

	public void setTransactionSearchResponse(TransactionSearchResponse transactionSearchResponse) {
		this.transactionSearchResponse = transactionSearchResponse;
	}
}
