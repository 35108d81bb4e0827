/*
 * Callback for an operation that returns either a list tied to an id, or an error message.
 */
package com.galratra.android.plugins;

import java.util.List;

public interface ListCallback {
    void onSuccess(String uuid, List mobileGeofenceList);
    void onError(String errorMessage);
}
