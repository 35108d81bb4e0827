/*
 * Holds one transaction's state (status response, id, type, card, amount and attempt ids) in a
 * lazily created shared instance, so later screens can read what earlier ones set. Creation is not
 * synchronized. reset drops the instance rather than clearing its fields: the next getInstance
 * returns a fresh object with amount -1 and an empty attempt list, while any reference kept from
 * before still sees the old values.
 */
package com.tordaria.ingosdk.android.manager;

import com.tordaria.ingosdk.android.http.json.model.Card;
import com.tordaria.ingosdk.android.http.json.response.PersistStatusResponse;

import java.util.LinkedList;
import java.util.List;

/**
 * Transaction Manager singleton that is used to store key info between activities.
 *
 */
public class TransactionManager {

	private PersistStatusResponse persistStatusResponse;
	
	private String transactionId;
	
	private int transactionType;
	
	private Card card;
		
	/**
	 * Stays at -1 until setAmount is called, so a stored amount of 0 remains distinguishable from
	 * an unset one.
	 */
	private long amount = -1;
	
	private List<String> attemptIds;
	
	private static TransactionManager instance;
	
	private TransactionManager(){
		
		attemptIds = new LinkedList<String>();
	}
	
	public static TransactionManager getInstance(){
		
		if(instance == null){
			instance = new TransactionManager();
		}
		
		return instance;
	}
	
	public PersistStatusResponse getPersistStatusResponse() {
		return persistStatusResponse;
	}

	public void setPersistStatusResponse(
			PersistStatusResponse persistStatusResponse) {
		this.persistStatusResponse = persistStatusResponse;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public Card getCard() {
		return card;
	}

	public void setCard(Card card) {
		this.card = card;
	}

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public int getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(int transactionType) {
		this.transactionType = transactionType;
	}

	/**
	 * Returns the live list itself, so changes made through it are what
	 * getCurrentTransactionAttemptId reads.
	 */
	public List<String> getAttemptIds() {
		return attemptIds;
	}
	
	public String getCurrentTransactionAttemptId(){
		String attemptId = null;
		// The most recently appended id counts as current: with ["a","b"] the result is "b", and
		// an empty list gives null.
		if(getAttemptIds() != null && getAttemptIds().size() > 0){
			attemptId = getAttemptIds().get(getAttemptIds().size()-1);
		}
		return attemptId;
	}

	/**
	 * clears the singleton so a fresh instance is created on next access
	 */
	public static void reset(){
		instance = null;
	}
}
