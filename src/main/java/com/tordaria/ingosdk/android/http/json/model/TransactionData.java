package com.tordaria.ingosdk.android.http.json.model;

import java.io.Serializable;

/**
 * One check transaction as the server reports it. Amounts are in pennies, dates are ISO-8601 text.
 */
public class TransactionData implements Serializable {
	public String transactionId;
	public int state;
	public int processingStatus;
	public int loadStatus;
	public int mobileTransactionTypeId;
	public long amount;
	public long userEnteredAmount;
	public long loadAmount;
	public long fee;
	public String cardNickname;
	public String lastFourDigitsOfCard;
	public String createdOn;
	public String expectedLoadDate;
	public String actualLoadDate;
	public int declineReasonCode;
	public String declineReasonMessage;
	public String statusMessage;
}
