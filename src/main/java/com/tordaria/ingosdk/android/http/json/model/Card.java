package com.tordaria.ingosdk.android.http.json.model;

/**
 * A card the customer can load funds to. The expiry is "MMYY"; the limit is in pennies.
 */
public class Card {
	public String cardId;
	public String cardNickname;
	public String expirationMonthYear;
	public String hashId;
	public int issuerType;
	public String lastFourDigits;
	public long currentCardMax;
}
