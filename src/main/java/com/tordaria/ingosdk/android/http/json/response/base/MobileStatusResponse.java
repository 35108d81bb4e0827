package com.tordaria.ingosdk.android.http.json.response.base;

import java.io.Serializable;

/**
 * The status every server answer carries: errorCode 0 is success, anything else is an error
 * with its message.
 */
public class MobileStatusResponse implements Serializable {
	public int errorCode;
	public String errorMessage;
}
