/*
 * Exposes device location to the Cordova web layer through five actions dispatched by execute(): a
 * permission check, a location-settings check, one-off fixes, and keyed watches. Each action runs
 * on the Cordova thread pool. A request that cannot be answered at once is parked in the shared
 * pendingCallbacks list. That list is drained by whichever outcome arrives first: a fix in
 * onLocationChanged, a permission result, or a settings result via onResult or onActivityResult.
 * Watch callbacks stay registered in watchCallbacks and get every fix with keep-callback set.
 * initialize() must run before execute(), because it builds apiClient and locationRequest, which
 * every action path reads.
 */
package com.galratra.android.plugins.geolocation;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.widget.Toast;

import com.galratra.android.R;
import com.galratra.android.localization.LocalizationManager;
import com.galratra.android.auth.ui.AuthAppActivity;
import com.galratra.android.util.AppLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PermissionHelper;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Cordova geolocation plugin backed by the Google Play Services location APIs.
 */
public class GeolocationPlugin extends CordovaPlugin
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        ResultCallback<LocationSettingsResult>,
        com.google.android.gms.location.LocationListener {

    /**
     * Both flags change only in initialize(), when the host activity is an AuthAppActivity;
     * elsewhere permission prompts stay suppressed and the high-accuracy settings check is
     * skipped.
     */
    private boolean isAuthApp = false;
    private boolean suppressPermissionPrompt = true;

    private GoogleApiClient apiClient;
    /**
     * Most recent fix, assigned in onConnected and on every onLocationChanged; getLocation returns
     * it directly when it is within the caller's maxAge.
     */
    protected Location lastLocation;
    protected LocationRequest locationRequest;
    /**
     * Set true only after the update request call returns without throwing, and false by
     * stopLocationUpdates; onPause preserves it so onResume can restart.
     */
    protected boolean locationUpdatesActive = false;

    CallbackContext pendingCallback;
    LocalizationManager localizer;

    /**
     * Unit of work handed to runInBackground; each execute() case wraps its logic in one so it
     * runs on Cordova's thread pool rather than the calling thread.
     */
    private interface PendingAction {
        void perform();
    }

    /**
     * Guards requestPermissions so overlapping getPermission calls lead to one system request;
     * reset in onRequestPermissionResult.
     */
    private boolean permissionRequestPending = false;
    /**
     * Set while a settings resolution dialog is outstanding, cleared in onActivityResult for
     * request code 2457.
     */
    private boolean settingsResolutionPending = false;

    /**
     * One-shot callbacks from getPermission, checkLocationSettings and getLocation share this
     * list, so any draining event answers and clears all of them at once. Every access is inside
     * synchronized on the list itself, because background actions and system callbacks reach it
     * from different threads.
     */
    private List<CallbackContext> pendingCallbacks = new ArrayList<>();

    /**
     * Watch callbacks keyed by the caller's timer id; adding an id that is already present
     * replaces the earlier callback. Accessed only under its own monitor.
     */
    public HashMap<String, CallbackContext> watchCallbacks = new HashMap<>();


    /**
     * Builds a GoogleApiClient. Uses the addApi() method to request the
     * LocationServices API.
     */
    protected synchronized void buildApiClient() {
        // This plugin registers as both connection and failure listener, so onConnected,
        // onConnectionSuspended and onConnectionFailed below are driven by this client.
        apiClient = new GoogleApiClient.Builder(cordova.getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.a)
                .b();

        apiClient.b();
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);

        AppLogger.debug("GeolocationPlugin", "initialize()");
        // The client and the request are built here, before any execute() can run, since every
        // action path reads apiClient or locationRequest.
        buildApiClient();
        createLocationRequest();

        // Only the auth activity allows permission prompts and the high-accuracy settings check.
        if (cordova.getActivity() instanceof AuthAppActivity) {
            suppressPermissionPrompt = false;
            isAuthApp = true;
        }

        localizer = LocalizationManager.getInstance(cordova.getActivity());
    }

    @Override
    public boolean execute(String action, final String argsJSON, final CallbackContext callbackContext) throws JSONException {
        AppLogger.debug("GeolocationPlugin", "execute() action = " + action);
        boolean pluginExistsForAction = true; // assume success on that

        // Null or unknown actions return false before any argument parsing, so Cordova reports
        // them as not handled.
        if (action == null || !action.matches("getPermission|checkLocationSettings|getLocation|addWatch|clearWatch")) {
            return false;
        }

        AppLogger.debug("GeolocationPlugin", "execute() args = " + argsJSON);
        // Parsing happens on the calling thread, so malformed JSON throws JSONException out of
        // execute() before any background work is queued.
        final JSONArray array = new JSONArray(argsJSON);

        switch (action) {
            case "getPermission":
                runInBackground(new PendingAction() {
                    @Override
                    public void perform() {
                        // Granted gives OK at once. Denied while prompts are suppressed gives
                        // ERROR with the value 20 and no prompt. Otherwise the callback waits in
                        // pendingCallbacks until onRequestPermissionResult answers it.
                        if (GeolocationHelper.hasLocationPermission(cordova.getActivity())) {
                            AppLogger.debug("GeolocationPlugin", "Has location permission ");
                            PluginResult r = new PluginResult(PluginResult.Status.OK);
                            callbackContext.sendPluginResult(r);
                        } else {
                            // Don't prompt if we're in the intializing phase.
                            if (suppressPermissionPrompt) {
                                AppLogger.debug("GeolocationPlugin", "Suppressing permission prompt.");
                                PluginResult r = new PluginResult(PluginResult.Status.ERROR, 20);
                                callbackContext.sendPluginResult(r);
                            } else {
                                AppLogger.debug("GeolocationPlugin", "Does NOT have location permission ");
                                synchronized (pendingCallbacks) {
                                    pendingCallbacks.add(callbackContext);
                                }
                                // The request code 0 is passed through; onRequestPermissionResult
                                // does not look at it.
                                requestPermissions(0);
                            }
                        }
                    }
                });
                break;
            case "checkLocationSettings":
                // Queued so that notifySettingsResolved or notifySettingsDenied, reached from
                // onResult, can answer this callback.
                synchronized (pendingCallbacks) {
                    pendingCallbacks.add(callbackContext);
                }
                runInBackground(new PendingAction() {
                    @Override
                    public void perform() {
                        // Example: args [true] in the auth app run the settings check; [false], or
                        // any args outside the auth app, are answered OK immediately.
                        boolean highPower = array.optBoolean(0, false);
                        // Settings are only checked for high accuracy in the auth app.
                        if (!highPower || !isAuthApp) {
                            PluginResult r = new PluginResult(PluginResult.Status.OK);
                            callbackContext.sendPluginResult(r);
                        } else {
                            checkLocationSettings(highPower);
                        }
                    }
                });
                break;
            case "addWatch":
                runInBackground(new PendingAction() {
                    @Override
                    public void perform() {
                        // An absent id becomes the empty string, so all id-less watches share one
                        // slot in watchCallbacks.
                        String id = array.optString(0, "");
                        addWatch(id, callbackContext);
                    }
                });
                break;
            case "clearWatch":
                runInBackground(new PendingAction() {
                    @Override
                    public void perform() {
                        String id = array.optString(0, "");
                        clearWatch(id);
                    }
                });
                break;
            case "getLocation":
                runInBackground(new PendingAction() {
                    @Override
                    public void perform() {
                        // maxAge defaults to 0 ms, which in getLocation accepts a cached fix only
                        // if its timestamp is not earlier than now, so the default normally waits
                        // for a new fix.
                        int maxAge = array.optInt(0, 0);
                        boolean highAccuracy = array.optBoolean(1, false);

                        // The remaining arguments are read but not used.
                        int accuracy = array.optInt(2, 100);
                        long timeout = array.optLong(3, 5000L);
                        long interval = array.optLong(4, 1000L);

                        // 100 = high accuracy, 102 = balanced power
                        locationRequest.a(highAccuracy ? 100 : 102);

                        // If canAccessLocation fails, the caller gets an error string instead of
                        // being queued.
                        if (GeolocationHelper.canAccessLocation(cordova.getActivity())) {
                            // connect the GoogleApiClient
                            // On the Auth version, this will not be the first call to connect.
                            if (apiClient.d() || apiClient.e()) {
                                // no need to connect
                            } else {
                                apiClient.b();
                            }

                            // If startLocationUpdates bails out on its client check, the callback
                            // stays queued and onConnected starts updates later because
                            // pendingCallbacks is non-empty.
                            getLocation(maxAge, callbackContext);
                        } else {
                            callbackContext.error("Error retrieving location.");
                        }
                    }
                });
                break;
            default:
                pluginExistsForAction = false;
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
                break;
        }

        return pluginExistsForAction;
    }

    /**
     * Actions go to Cordova's shared pool, so several may run concurrently and in any order; this
     * is why both callback collections are locked.
     */
    private void runInBackground(PendingAction action) {
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                action.perform();
            }
        });
    }

    /**
     * Registering does not start updates; a watch gets fixes only while updates are running, which
     * getLocation, onConnected or onResume start.
     */
    private void addWatch(String timerId, CallbackContext callbackContext) {
        synchronized (watchCallbacks) {
            watchCallbacks.put(timerId, callbackContext);
        }
    }

    /**
     * Removing an unknown id does nothing; once the last watch is gone, the next fix stops updates
     * in onLocationChanged.
     */
    private void clearWatch(String timerId) {
        synchronized (watchCallbacks) {
            watchCallbacks.remove(timerId);
        }
    }

    /**
     * Creates a LocationRequest.
     */
    protected void createLocationRequest() {
        AppLogger.debug("GeolocationPlugin", "createLocationRequest()");
        locationRequest = new LocationRequest();
        locationRequest.a(5000L);
        locationRequest.b(1000L);
        // The priority starts at 100, high accuracy per the mapping in execute(); each getLocation
        // call overwrites it.
        locationRequest.a(100);
    }

    protected void getLocation(int maxAge, CallbackContext callbackContext) {
        AppLogger.debug("GeolocationPlugin", "in getLocation()  w/ max age = " + maxAge);
        // If we have a location that is within the maxAge, return that immediately
        if (lastLocation != null && ((System.currentTimeMillis() - lastLocation.getTime()) <= maxAge)) {
            AppLogger.debug("GeolocationPlugin", "getLastLocation: " + lastLocation.toString());

            try {
                callbackContext.success(GeolocationHelper.toJson(lastLocation));
            } catch (JSONException jsonEx) {
                AppLogger.error("GeolocationPlugin", "JSONException parsing location json object: ", jsonEx);
                callbackContext.error("Error retrieving location.");
            }
        }
        // Otherwise, store the callback for invocation when the next loc (ie the current most recent) is returned.
        else {
            synchronized (pendingCallbacks) {
                pendingCallbacks.add(callbackContext);
            }
            // Only one update request is issued while the flag is set; later callers just join
            // pendingCallbacks and share the next fix.
            if (!locationUpdatesActive) {
                startLocationUpdates();
            }
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        AppLogger.debug("GeolocationPlugin", "onConnected() called");

        // lastLocation is refreshed on each connection, so a following getLocation may be served
        // from it without starting updates.
        lastLocation = LocationServices.b.a(apiClient);

        synchronized (pendingCallbacks) {
            // Starts updates for getLocation requests that were queued while startLocationUpdates
            // could not proceed.
            if (!pendingCallbacks.isEmpty() && !locationUpdatesActive) {
                startLocationUpdates();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        AppLogger.debug("GeolocationPlugin", "onConnectionSuspended() called");
        // Try to reconnect the GoogleApiClient
        apiClient.b();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Only logs; callbacks already queued stay in pendingCallbacks until a later event drains
        // them.
        AppLogger.warn("GeolocationPlugin", "Connection failed: ConnectionResult.getErrorCode() = " +
                result.c());
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);

        if (apiClient.d()) {
            // stopLocationUpdates clears locationUpdatesActive, so the earlier value is put back;
            // onResume reads it to decide whether to restart.
            boolean updatesWereActive = locationUpdatesActive;
            stopLocationUpdates();
            locationUpdatesActive = updatesWereActive;
        }
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        AppLogger.debug("GeolocationPlugin", "onResume()");

        if (apiClient.d()) {
            // Only updates that were running when the activity paused are restarted.
            if (locationUpdatesActive) {
                // they said that they wanted location updates active
                // so we start up again.
                startLocationUpdates();
            }
        }
    }

    @Override
    public void onDestroy() {
        AppLogger.debug("GeolocationPlugin", "onDestroy()");

        // Updates are stopped before the final call on apiClient below, since stopLocationUpdates
        // does nothing once apiClient fails its state check.
        if (locationUpdatesActive) {
            stopLocationUpdates();
        }

        if (apiClient.d() || apiClient.e()) {
            apiClient.c();
        }

        super.onDestroy();
    }

    @Override
    public void onReset() {
        // Stop location updates and disconnect, as in onDestroy().
        AppLogger.debug("GeolocationPlugin", "onReset()");
        onDestroy();
    }

    protected void startLocationUpdates() {
        AppLogger.warn("GeolocationPlugin", "starting location updates");

        // Both guards return silently, leaving any queued callbacks waiting for a later start.
        if (!apiClient.d()) {
            AppLogger.warn("GeolocationPlugin", "GoogleApiClient is not connected and startLocationUpdates called!");
            return;
        }

        if (!GeolocationHelper.hasLocationPermission(cordova.getActivity())) {
            AppLogger.warn("GeolocationPlugin", "The location permission check failed!");
            return;
        }

        // The request is made on the UI thread, and the flag is set only after it returns without
        // throwing, so a failed request leaves it false and a later getLocation tries again.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    LocationServices.b.a(apiClient, locationRequest, GeolocationPlugin.this);
                    locationUpdatesActive = true;
                } catch (IllegalStateException illegalStateEx) {
                    AppLogger.error("GeolocationPlugin", "Reqeust Location Updates Exception: ", illegalStateEx);
                } catch (SecurityException secEx) {
                    AppLogger.error("GeolocationPlugin", "Should never get here!!! : ", secEx);
                }
            }
        });
    }

    protected void stopLocationUpdates() {
        AppLogger.warn("GeolocationPlugin", "stopping location updates");

        try {
            // If apiClient fails the check, nothing is removed and locationUpdatesActive keeps its
            // value.
            if (apiClient != null && apiClient.d()) {
                LocationServices.b.a(apiClient, this);
                locationUpdatesActive = false;
            }
        } catch (IllegalStateException illegalStateEx) {
            AppLogger.error("GeolocationPlugin", "removeLocationUpdate exception: ", illegalStateEx);
        }
    }

    @Override
    public void onLocationChanged(Location loc) {
        // Every fix updates the cache first, so later getLocation calls with a large enough maxAge
        // are served without new updates.
        lastLocation = loc;

        AppLogger.info("GeolocationPlugin", "in onLocationChanged() ");

        // Anyone who is waiting for a location update, gets it!
        synchronized (pendingCallbacks) {
            // The list is cleared even when some callbacks failed on JSON conversion, so those
            // callers are not retried.
            if (pendingCallbacks.size() > 0) {

                for (CallbackContext callbackContext : pendingCallbacks) {
                    try {
                        callbackContext.success(GeolocationHelper.toJson(lastLocation));
                    } catch (JSONException jsonEx) {
                        AppLogger.error("GeolocationPlugin", "JSONException parsing location json object: ", jsonEx);
                    }
                }

                // Clear this list every time a location update shows up
                pendingCallbacks.clear();
            }
        }

        // And the watch callbacks, too
        synchronized (watchCallbacks) {
            // With no watches, updates stop after this fix. With watches, updates keep running,
            // and each watch gets the fix with keepCallback set so its JS callback stays
            // registered.
            if (watchCallbacks.size() == 0) {
                // We were just updating for the pending location then so stop
                stopLocationUpdates();
            } else {
                for (CallbackContext callbackContext : watchCallbacks.values()) {
                    try {
                        PluginResult result = new PluginResult(PluginResult.Status.OK, GeolocationHelper.toJson(lastLocation));
                        result.setKeepCallback(true);
                        callbackContext.sendPluginResult(result);
                    } catch (JSONException jsonEx) {
                        AppLogger.error("GeolocationPlugin", "JSONException parsing location json object: ", jsonEx);
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults) {

        // Clear this condition so we can ask again if something goes wrong.
        permissionRequestPending = false;

        // A single denied entry fails every waiter with ERROR 20. An empty grantResults, as when
        // the dialog is dismissed, is treated as denied.
        for (int r : grantResults.length == 0 ? new int[] {PackageManager.PERMISSION_DENIED} : grantResults) {
            // Example: grantResults {GRANTED, DENIED} hits DENIED on the second entry and returns
            // before the OK branch below.
            if (r == PackageManager.PERMISSION_DENIED) {
                PluginResult res = new PluginResult(
                        PluginResult.Status.ERROR, 20);

                synchronized (pendingCallbacks) {
                    if (!pendingCallbacks.isEmpty()) {
                        for (CallbackContext callbackContext : pendingCallbacks) {
                            callbackContext.sendPluginResult(res);
                        }

                        // Clear this list every time something goes wrong.
                        pendingCallbacks.clear();
                    }
                }
                return;
            }
        }

        // permission was granted...
        PluginResult res = new PluginResult(PluginResult.Status.OK);

        // Reached only when no entry in grantResults is denied.
        synchronized (pendingCallbacks) {
            if (!pendingCallbacks.isEmpty()) {
                for (CallbackContext callbackContext : pendingCallbacks) {
                    callbackContext.sendPluginResult(res);
                }

                // Clear this list once everyone has been notified.
                pendingCallbacks.clear();
            }
        }

        this.pendingCallback = null;
    }

    @Override
    public void requestPermissions(int requestCode) {
        // Further calls while a request is outstanding add nothing, because their callbacks are
        // already queued and are answered together by onRequestPermissionResult.
        if (!permissionRequestPending) {
            permissionRequestPending = true;
            PermissionHelper.requestPermissions(this, requestCode, GeolocationHelper.LOCATION_PERMISSIONS);
        }
    }

    private void notifySettingsDenied() {
        // Shows a localized toast, then fails every queued callback with the error value 0.
        Toast.makeText(this.cordova.getActivity(),
                localizer.getLocalizedString("AND_locationSettingsLimitations", R.string.location_settings_limitations),
                Toast.LENGTH_SHORT).show();

        synchronized (pendingCallbacks) {
            if (!pendingCallbacks.isEmpty()) {
                for (CallbackContext callbackContext : pendingCallbacks) {
                    callbackContext.error(0);
                }

                pendingCallbacks.clear();
            }
        }
    }

    private void notifySettingsResolved() {
        // Every queued callback gets a success with no payload.
        synchronized (pendingCallbacks) {
            if (!pendingCallbacks.isEmpty()) {
                for (CallbackContext callbackContext : pendingCallbacks) {
                    callbackContext.success();
                }

                // Clear this list once everyone has been notified.
                pendingCallbacks.clear();
            }
        }
    }

    protected void checkLocationSettings(boolean checkHighPower) {
        AppLogger.debug("GeolocationPlugin", "in checkLocationSettings()");

        // 100 = high accuracy, 102 = balanced power
        int priority = checkHighPower ? 100 : 102;
        // A separate request is built, so the shared locationRequest keeps its priority; the
        // plugin itself is passed as the ResultCallback, so the outcome arrives in onResult.
        LocationRequest localLocationRequest = new LocationRequest().a(priority);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().a(localLocationRequest);
        builder.a(true);

        LocationServices.d_3.a(apiClient, builder.a()).a(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        AppLogger.info("GeolocationPlugin", "onActivityResult()");

        // Other request codes are ignored; a result code other than OK or CANCELED leaves the
        // queued callbacks waiting.
        switch (requestCode) {
            // request code used for the location settings resolution
            case 2457:
                // Cleared first so that a later settings check can show the resolution dialog
                // again.
                settingsResolutionPending = false;

                switch (resultCode) {
                    case Activity.RESULT_OK:
                        AppLogger.info("GeolocationPlugin", "User agreed to make required location settings changes.");
                        notifySettingsResolved();
                        break;
                    case Activity.RESULT_CANCELED:
                        AppLogger.info("GeolocationPlugin", "User denied request to change location settings.");
                        notifySettingsDenied();
                        break;
                }
                break;
        }
    }

    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {
        Status status = locationSettingsResult.a();
        locationSettingsResult.c();

        // Status codes other than these three cases are ignored, which leaves the callbacks
        // queued.
        switch (status.g()) {
            // success
            case 0:
                notifySettingsResolved();
                break;
            // resolution required
            case 6:
                AppLogger.info("GeolocationPlugin", "Location settings resolutin required!");
                try {
                    // Only one resolution dialog at a time; while one is pending, further checks
                    // just join pendingCallbacks and are answered by onActivityResult.
                    if (!this.settingsResolutionPending) {
                        this.settingsResolutionPending = true;
                        // Registers this plugin for the activity result, so onActivityResult
                        // receives the 2457 request code used below.
                        cordova.setActivityResultCallback(this);
                        status.a(this.cordova.getActivity(), 2457);
                    }
                } catch (IntentSender.SendIntentException intentEx) {
                    AppLogger.error("GeolocationPlugin", "IntentSender error", intentEx);
                    notifySettingsDenied();
                }
                break;
            // settings change unavailable
            case 8502:
                AppLogger.info("GeolocationPlugin", "Location settings adjust dialog unavailable!!!");
                notifySettingsDenied();
                break;
        }
    }
}
