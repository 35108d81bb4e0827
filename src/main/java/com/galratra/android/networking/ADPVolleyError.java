/*
 * VolleyError that keeps the failing NetworkResponse through the superclass and also records an
 * ErrorType classifying the punch failure.
 */
package com.galratra.android.networking;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class ADPVolleyError extends VolleyError {
    private ErrorType punchError;

    public ADPVolleyError(NetworkResponse networkResponse, ErrorType punchError) {
        super(networkResponse);
        this.punchError = punchError;
    }
}
