/*
 * Exposes an availability check and a dialog launch to JavaScript, and pushes availability changes
 * back over a kept callback. init fetches the shared SelraTorManager, builds a local broadcast
 * receiver and saves the caller's context with keep-callback set. The receiver is registered only
 * in onResume and unregistered in onPause, alongside starting and stopping the manager's real-time
 * monitors. Matching broadcasts call notifyAvailabilityChanged, which wraps the flag in a result
 * object and sends it through the saved context.
 */
package com.galratra.android.plugins;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galratra.android.GalraTraApplication;
import logging.AppLogger;
import com.galratra.android.selrator.model.SelraTorManager;
import com.galratra.android.ui.CordovaViewActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bridges SelraTorManager to JavaScript; availability changes are pushed through the context
 * saved by init.
 */
public class SelraTorPlugin extends BasePlugin {

    //region Fields

    private SelraTorManager selraTorManager;
    /**
     * Created in init and null before it, so onResume and onPause skip registration until init has
     * run.
     */
    private BroadcastReceiver availabilityReceiver;
    /**
     * Context from the first init call, reused for every later availability event.
     */
    private CallbackContext callbackContext;
    /**
     * Set in initialize; used as the Context for LocalBroadcastManager and to launch the dialog
     * activity.
     */
    Activity activity;

    //endregion

    //region Plugin lifecycle

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        this.activity = cordova.getActivity();
    }

    @Override
    public boolean execute(final String action, final JSONArray args,
                           final CallbackContext callbackContext) {
        AppLogger.log("SelraTorPlugin", "in execute() action: " + action);
        AppLogger.log("SelraTorPlugin", "in execute() args: " + args.toString());

        // Handled actions return true, while unknown actions send INVALID_ACTION and return false.
        switch (action) {
            case "init": {
                init(args, callbackContext);
                break;
            }
            case "isAvailable": {
                // Needs init to have run, since selraTorManager is only assigned there.
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, selraTorManager.isAvailable()));

                break;
            }
            case "showDialog": {
                showDialog(args, callbackContext);
                break;
            }
            default: {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
                return false;
            }
        }

        return true;
    }

    private void init(JSONArray args, CallbackContext callbackContext) {
        AppLogger.logDebug("SelraTorPlugin", "init");

        // Second and later init calls return here without replying, so only the first caller's
        // context receives events.
        if (selraTorManager != null) return;

        final SelraTorPlugin plugin = this;

        availabilityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter matches on the action, and this check narrows further by type; a
                // missing extra reads as false.
                if ("offline-punch-event-type-availability-changed".equals(intent.getType())) {
                    boolean isAvailable = intent.getBooleanExtra(EXTRA_IS_AVAILABLE, false);
                    plugin.notifyAvailabilityChanged(isAvailable);
                }
            }
        };

        selraTorManager =  GalraTraApplication.getInstance().getSelraTorManager();

        // Kept so later availability events reply through this context.
        this.callbackContext = callbackContext;
        PluginResult initResult = new PluginResult(PluginResult.Status.OK);
        // Keeping the callback open lets notifyAvailabilityChanged send more results to the same
        // JavaScript callback.
        initResult.setKeepCallback(true);
        this.callbackContext.sendPluginResult(initResult);
    }

    private void showDialog(JSONArray args, CallbackContext callbackContext) {
        // Success is sent as soon as the launch is queued, not when the activity closes; its
        // result only reaches onActivityResult, which just logs it.
        startCordovaView(activity);
        // Replies through the context passed in.
        callbackContext.success();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.log("SelraTorPlugin", "onActivityResult() requestCode = "+requestCode+" resultCode = "+resultCode);
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
        if (availabilityReceiver != null) {
            // While paused, no availability events arrive until onResume registers the receiver
            // again.
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(availabilityReceiver);
        }
        if (selraTorManager != null) {
            selraTorManager.stopRealTimeMonitors();
        }
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);

        AppLogger.log("SelraTorPlugin", "onResume");

        if (availabilityReceiver != null) {
            // Registered on each resume with the action filter, pairing with the unregister in
            // onPause.
            LocalBroadcastManager.getInstance(activity).registerReceiver(availabilityReceiver, new IntentFilter("offline-punch-broadcast-event"));
        }

        if (selraTorManager != null) {
            selraTorManager.startRealTimeMonitors();
        }
    }

    //endregion

    //region Helpers

    public void notifyAvailabilityChanged(boolean isAvailable) {
        AppLogger.log("SelraTorPlugin", "selraTorAvailabilityDidChange");
        JSONObject payload = new JSONObject();

        try {
            payload.put(EXTRA_IS_AVAILABLE, isAvailable);
        } catch (Exception ex) {
        }

        // A broadcast with isAvailable true sends {success: true, type: "availabilityDidChange",
        // data: {isAvailable: true}}.
        PluginResult eventResult = new PluginResult(PluginResult.Status.OK,
                buildResult(true, TYPE_EVENT_OFFLINE_DID_CHANGE, payload));
        eventResult.setKeepCallback(true);
        // Relies on init having saved callbackContext.
        callbackContext.sendPluginResult(eventResult);
    }

    private JSONObject buildResult(boolean success, String type, JSONObject data) {
        JSONObject result = new JSONObject();
        try {
            result.put(CRESULT_SUCCESS, success);
            result.put(CRESULT_TYPE, TYPE_EVENT_OFFLINE_DID_CHANGE);
            result.put(CRESULT_DATA, data);
        } catch (Exception ex) {}

        return result;
    }

    public static void startCordovaView(final Activity activity) {

        // The launch is posted to the UI thread, so this static helper can be called from any
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, CordovaViewActivity.class);
                // 531 is the request code that comes back to onActivityResult.
                activity.startActivityForResult(intent, 531);
            }
        });
    }

    //endregion

    //region Constants

    // Parameters
    private static final String EXTRA_IS_AVAILABLE = "isAvailable";

    // Returned values
    private static final String TYPE_EVENT_OFFLINE_DID_CHANGE = "availabilityDidChange";
    private static final String CRESULT_DATA = "data";
    private static final String CRESULT_SUCCESS = "success";
    private static final String CRESULT_TYPE = "type";

    //endregion
}
