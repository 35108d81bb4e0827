/*
 * Cordova plugin that accepts any action, logs the action and its arguments, and then logs a level
 * and a message taken from the first two arguments on Cordova's thread pool.
 */
package com.galratra.android.plugins;

import logging.AppLogger;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

public class LoggerPlugin extends BasePlugin {

    @Override
    public boolean execute(String action, final JSONArray args, CallbackContext callbackContext) {
        AppLogger.log("LoggerPlugin", "in execute() action: " + action);
        AppLogger.log("LoggerPlugin", "in execute() args: " + args.toString());

        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // A missing entry falls back to null, which appears as "null" in the logged text.
                AppLogger.log("LoggerPlugin", "level: " + args.optString(0, null) + " message: " + args.optString(1, null));
            }
        });

        // Returns true for every action and sends no result to the callback.
        return true;
    }
}
