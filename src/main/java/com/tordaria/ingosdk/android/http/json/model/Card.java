package com.tordaria.ingosdk.android.http.json.model;

import java.io.Serializable;

/**
 * A card the customer can load funds to. The expiry is "MMYY"; the limit is in pennies.
 */
public class Card implements Serializable {
	public String cardId;
	public String cardNickname;
	public String expirationMonthYear;
	public String hashId;
	public int issuerType;
	public String lastFourDigits;
	public long currentCardMax;
}
