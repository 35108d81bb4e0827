package net.norvivia;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * An HTTP stack abstraction.
 */
public interface HttpStack {

    /**
     * Performs an HTTP request with the given parameters.
     *
     * @param request    Request to process.
     * @return NetworkResponse object with response data from the server.
     * @throws VolleyError if the request fails
     */
    public NetworkResponse performRequest(Request<?> request) throws VolleyError;

}
