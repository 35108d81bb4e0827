/*
 * Callback that receives either an OkHttp Response or an error message.
 */
package com.galratra.android.plugins;

import okhttp3.Response;

public interface ResponseCallback {
    void onResponse(Response response);
    void onError(String errorMessage);
}
