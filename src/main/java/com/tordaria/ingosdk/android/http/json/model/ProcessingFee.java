package com.tordaria.ingosdk.android.http.json.model;

import java.util.List;

/**
 * The fees of one funds timing (100 in minutes, 200 in days).
 */
public class ProcessingFee {
	public int transactionType;
	public List<Fee> fees;
}
