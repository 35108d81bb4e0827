package com.tordaria.ingosdk.android.http.json.request.base;

/**
 * A request that also sends where the device is.
 */
public abstract class RequestContainingGeoLocation extends BaseRequest {
	public double latitude;
	public double longitude;
}
