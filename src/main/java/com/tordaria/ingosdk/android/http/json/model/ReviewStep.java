package com.tordaria.ingosdk.android.http.json.model;

/**
 * A step of the server's review of a check, done in chunks.
 */
public class ReviewStep {
	public String id;
	public int chunkCount;
	public int chunksCompleted;
}
