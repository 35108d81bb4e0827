package app.http;

import android.webkit.WebResourceResponse;

import com.android.volley.VolleyError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

/**
 * A request whose response is delivered as a {@link WebResourceResponse}.
 */
public class WebViewRequest extends Request<WebResourceResponse> {

	/**
	 * getBodyContentType() returns this until getHeaders() has seen a Content-Type header.
	 */
	@SuppressWarnings("CharsetObjectCanBeUsed")
	private static final String DEFAULT_CONTENT_TYPE = String.format("application/json;charset=%s", "UTF-8");

	private final Response.Listener<WebResourceResponse> responseListener;

	private Map<String, String> headers;
	private String contentType;
	private String body;
	private boolean forceLongCache = false;
	private boolean removeEtag = false;

	/**
	 * Creates a new request with the given method.
	 *
	 * @param method        the request method to use
	 * @param url           URL to fetch
	 * @param listener      listener receiving the parsed response
	 * @param errorListener Error listener, or null to ignore errors
	 */
	public WebViewRequest(int method, String url, Response.Listener<WebResourceResponse> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		responseListener = listener;

		new StringBuilder().append("New Request URL = ").append(url);
	}

	@Override
	public Priority getPriority() {
		return Priority.NORMAL;
	}

	@Override
	protected VolleyError parseNetworkError(VolleyError error) {
		new StringBuilder().append("parseNetworkError: ").append(error.getMessage());
		return super.parseNetworkError(error);
	}

	/**
	 * Parses the raw network response into a {@link WebResourceResponse}.
	 *
	 * @param response Response from the network
	 * @return The parsed response
	 */
	@Override
	protected Response<WebResourceResponse> parseNetworkResponse(NetworkResponse response) {
		new StringBuilder().append("parseNetworkResponse with statusCode = ").append(response.statusCode)
				.append(" and response headers = ").append(response.headers);

		if (response.notModified) {
			new StringBuilder().append("RESOURCE NOT MODIFIED: ").append(getUrl());
		}

		// These are removed before the map is attached with setResponseHeaders below.
		if (removeEtag) {
			response.headers.remove("ETag");
		}
		response.headers.remove("Accept-Ranges");

		String mimeType = response.headers.get("Content-Type");
		if (mimeType != null) {
			mimeType = mimeType.split(";")[0]; // strip parameters such as the charset
		}
		new StringBuilder().append("mimeType = ").append(mimeType);

		InputStream data = new ByteArrayInputStream(response.data);
		String contentEncoding = response.headers.get("Content-Encoding");
		if (contentEncoding != null && contentEncoding.contains("gzip")) {
			try {
				// GZIPInputStream reads the gzip header in its constructor. If that fails, the
				// assignment is skipped and data keeps the raw, undecoded bytes.
				data = new GZIPInputStream(data);
			} catch (IOException e) {
				//ignored
			}
		}
		// The charset is always UTF-8, since any charset from Content-Type was dropped above.
		WebResourceResponse webResourceResponse = new WebResourceResponse(mimeType, StandardCharsets.UTF_8.toString(), data);

		webResourceResponse.setResponseHeaders(response.headers);

		// This runs only when forceLongCache is set and an ETag exists. The ETag is dropped and
		// the first max-age is rewritten, e.g. "public, max-age=60" becomes "public,
		// max-age=31536000" (365 × 86,400). Without max-age, only the ETag goes.
		if (forceLongCache && response.headers.containsKey("ETag")) {
			response.headers.remove("ETag");

			String cacheControl = response.headers.get("Cache-Control");
			if (cacheControl != null && cacheControl.contains("max-age")) {
				// replace max-age value with one year
				cacheControl = cacheControl.replaceFirst("max-age=[0-9]+", "max-age=" + TimeUnit.DAYS.toSeconds(365));

				response.headers.put("Cache-Control", cacheControl);
				new StringBuilder().append("Replaced max-age with 1 year value. New Cache-Control = ").append(cacheControl);
			}
		}

		// The edited header map is what parseCacheHeaders receives.
		return Response.success(webResourceResponse, HttpHeaderParser.parseCacheHeaders(response));
	}


	@Override
	public void addMarker(String message) {
		super.addMarker(message);

		new StringBuilder().append("Volley: ").append(message);
		if (message.equals("cache-hit")) {
			new StringBuilder().append("*** Volley CACHE HIT for ").append(getUrl());
		}
	}

	/**
	 * Delivers the parsed response to the listener.
	 *
	 * @param response The parsed response returned by
	 *                 {@link #parseNetworkResponse(NetworkResponse response)}
	 */
	@Override
	protected void deliverResponse(WebResourceResponse response) {
		responseListener.onResponse(response);
	}

	/**
	 * The map is kept by reference, and getHeaders() later removes Content-Type from it in place.
	 */
	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setRemoveEtag(boolean removeEtag) {
		this.removeEtag = removeEtag;
	}

	public void setForceLongCache(boolean forceLongCache) {
		this.forceLongCache = forceLongCache;
	}

	@Override
	public byte[] getBody() {
		new StringBuilder().append("Body: ").append(body == null ? "is null" : body);
		// A null body returns null. Every Java platform must support UTF-8, so the catch branch is
		// not expected to run.
		try {
			return body != null ? body.getBytes("UTF-8") : null;
		} catch (UnsupportedEncodingException uee) {
			String.format("Unsupported Encoding while trying to get the bytes of %s using %s", body, "UTF-8");
			return null;
		}
	}

	@Override
	public String getBodyContentType() {
		new StringBuilder().append("content type: ").append(contentType == null ? DEFAULT_CONTENT_TYPE : contentType);
		return contentType == null ? DEFAULT_CONTENT_TYPE : contentType;
	}

	@Override
	public Map<String, String> getHeaders()  {
		// The map is created on first use, so this never returns null.
		if (headers == null) {
			headers = new HashMap<>();
		}

		// Content-Type is moved out of the map into contentType, e.g. "text/plain" becomes
		// "text/plain; charset=UTF-8". Later calls keep the stored value because the key is gone.
		// The match is exact-case, so a "content-type" key stays in the map.
		if (headers.containsKey("Content-Type")) {
			String val = headers.get("Content-Type");
			// the content type is sent through getBodyContentType() instead of the header map
			headers.remove("Content-Type");

			if (!val.contains("charset=")) {
				// append the UTF-8 charset if none is given
				val += "; charset=" + "UTF-8";
			}

			contentType = val;
		}

		new StringBuilder().append("Headers: ").append(headers.toString());
		return headers;
	}

}
