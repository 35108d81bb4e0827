package com.tordaria.ingosdk.android.http.json.model;

import java.io.Serializable;

/**
 * One fee of a funds timing, in pennies: the fee, the promotion taken off it and what is loaded.
 */
public class Fee implements Serializable {
	public int feeType;
	public long fee;
	public long promoAmount;
	public long netLoadAmount;
}
