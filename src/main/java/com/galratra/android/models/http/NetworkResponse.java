/*
 * Gson fills response from the body's "response" key; getResponse returns null when that key is
 * absent.
 */
package com.galratra.android.models.http;

import com.google.gson.annotations.SerializedName;

/**
 * A backend response body: {"response": {...}}.
 */
public class NetworkResponse {
    @SerializedName("response")
    private Response response;

    public Response getResponse() {
        return response;
    }
}
