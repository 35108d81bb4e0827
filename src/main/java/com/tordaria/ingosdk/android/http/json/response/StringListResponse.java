/*
 * Generic answer whose whole payload is a single list of strings, under value.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

import java.util.List;

public class StringListResponse extends MobileStatusResponse {
	public List<String> value;
}
