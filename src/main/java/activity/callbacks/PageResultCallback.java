/*
 * Reports success or error for an ADPWebView, each with a JSON object payload.
 */
package activity.callbacks;

import org.json.JSONObject;

import webview.ADPWebView;

public interface PageResultCallback {
    void onSuccess(ADPWebView env, JSONObject Result);
    void onError(ADPWebView env, JSONObject Error);
}
