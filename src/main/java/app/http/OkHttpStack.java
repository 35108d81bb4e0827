package app.http;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.certificates.CertificatePinning;
import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

/**
 * An HttpStack implementation using {@link okhttp3.OkHttpClient}.
 */
public final class OkHttpStack extends BaseHttpStack {
        private OkHttpClient client;
        private final CertificatePinning listener;

        public OkHttpStack(OkHttpClient client, final CertificatePinning listener) {
                this.client = client;
                this.listener = listener;
        }

        /**
         * A null from getBody() (a POST that carries its values in headers) sends an empty body, as
         * OkHttp's builder needs one for POST, PUT and PATCH.
         */
        private static RequestBody createRequestBody(com.android.volley.Request<?> request) throws AuthFailureError {
                final byte[] body = request.getBody();
                return RequestBody.create(body == null ? new byte[0] : body, MediaType.parse(request.getBodyContentType()));
        }

        /**
         * Safely cast a long to int without truncation.
         *
         * @param number the long to cast
         * @return the number cast to an int, if it fits within an int, otherwise
         * throws an IllegalArgumentException
         */
        private static int longToInt(long number) {
                // OkHttp reports -1 for an unknown length, which fits and passes through as -1. A
                // length of 3,000,000,000 throws here instead of wrapping to a negative int.
                if (number < Integer.MIN_VALUE || number > Integer.MAX_VALUE)
                        throw new IllegalArgumentException(number + " cannot be cast to int without changing its value.");
                return (int) number;
        }

        /**
         * Prepare the given OkHttpClient Request.Builder object for the given volley request.
         */
        private static void applyMethod(Request.Builder builder, com.android.volley.Request<?> request) throws AuthFailureError {
                switch (request.getMethod()) {
                        // Code -1 takes its body from getPostBody() rather than getBody(). With no body it sends
                        // GET; otherwise it sends POST with the media type from getBodyContentType().
                        case -1:
                                byte[] body = request.getPostBody();
                                if (body == null) {
                                        builder.get();
                                } else {
                                        builder.post(RequestBody.create(body, MediaType.parse(request.getBodyContentType())));
                                }
                                break;
                        case 0: // GET
                                builder.get();
                                break;
                        case 3: // DELETE
                                builder.delete();
                                break;
                        case 1: // POST
                                builder.post(createRequestBody(request));
                                break;
                        case 2: // PUT
                                builder.put(createRequestBody(request));
                                break;
                        case 7: // PATCH
                                builder.patch(createRequestBody(request));
                                break;
                        case 4: // HEAD
                                builder.head();
                                break;
                        case 5: // OPTIONS
                                builder.method("OPTIONS", null);
                                break;
                        case 6: // TRACE
                                builder.method("TRACE", null);
                                break;
                        // Any code outside -1..7 throws, so the request is never sent.
                        default:
                                throw new IllegalStateException("Unknown method type.");
                }
        }

        /**
         * addHeader appends rather than replaces, so a name present in both maps is sent twice,
         * with the request's own headers first.
         */
        private static void addHeaders(Request.Builder builder, com.android.volley.Request<?> request, Map<String, String> additionalHeaders) throws AuthFailureError {
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                        builder.addHeader(header.getKey(), header.getValue());
                }
                for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
                        builder.addHeader(header.getKey(), header.getValue());
                }
        }

        @Override
        public HttpResponse executeRequest(com.android.volley.Request<?> request, Map<String, String> additionalHeaders)
                throws IOException, AuthFailureError {
                String url = request.getUrl();
                Request.Builder okHttpRequestBuilder = new Request.Builder();
                okHttpRequestBuilder.url(url);

                // Headers go before the method. WebViewRequest.getHeaders() moves a Content-Type header
                // into the value getBodyContentType() returns, and applyMethod reads it for the body's media type.
                addHeaders(okHttpRequestBuilder, request, additionalHeaders);
                applyMethod(okHttpRequestBuilder, request);

                Request okHttpRequest = okHttpRequestBuilder.build();

                // okHttp follows redirects by default; the "Adp-Ignore-Redirects" header turns that off for this request
                OkHttpClient clientTmp = request.getHeaders().containsKey("Adp-Ignore-Redirects") ? client.newBuilder().followRedirects(false).build() :  client;
                // newBuilder() shares the original client's connection pool and dispatcher. The
                // marker header itself is still sent, since addHeaders copied all of getHeaders().
                Call okHttpCall = clientTmp.newCall(okHttpRequest);
                // This runs synchronously on the calling thread and throws IOException on network
                // failure.
                Response okHttpResponse = FirebasePerfOkHttpClient.execute(okHttpCall);

                List<Header> responseHeaders = new ArrayList<>();
                Headers okHeaders = okHttpResponse.headers();
                // One Header is made per header line, in response order, so repeated names such as
                // Set-Cookie stay separate.
                for (int i = 0, len = okHeaders.size(); i < len; i++) {
                        responseHeaders.add(new Header(okHeaders.name(i), okHeaders.value(i)));
                }

                InputStream inputStream = null;
                int contentLength = 0;
                ResponseBody body = okHttpResponse.body();
                if (body != null) {
                        // The stream is handed to HttpResponse unread and unclosed. Whoever consumes it
                        // must close it so OkHttp can release the connection.
                        inputStream = body.byteStream();
                        contentLength = longToInt(body.contentLength());
                }


                return new HttpResponse(okHttpResponse.code(), responseHeaders,
                        contentLength, inputStream);
        }

        public OkHttpClient getClient() {
                return client;
        }

        public void setClient(OkHttpClient client) {
                this.client = client;
        }
}
