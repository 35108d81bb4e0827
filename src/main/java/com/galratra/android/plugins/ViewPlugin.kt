package com.galratra.android.plugins

import android.app.Activity
import android.graphics.Rect
import android.view.View
import com.galratra.android.ui.ActivityVisibilityHost
import logging.Logger
import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONObject

/**
 * Functions to show and hide the navigation bar and enable/disable the edit mode.
 * <br/>
 * Call JS function [setNavigationBarMode] or [setEditMode] to change the visibility of the
 * navigation bar or the edit mode.
 */
class ViewPlugin : BasePlugin() {

    /**
     * Starts true and is flipped by onPause/onResume.
     */
    private var isForeground = true

    private fun setNavigationBarModeOnUiThread(args: JSONArray, callbackContext: CallbackContext) {
        val activity = cordova.activity

        // With no activity, nothing runs and no result is sent.
        activity?.runOnUiThread {
            applyNavigationBarMode(activity, args, callbackContext)
        }
    }

    private fun getViewState(callbackContext: CallbackContext) {

        // Reports foreground only when the activity is not paused and the web view is entirely on
        // screen.
        val inForeground = isForeground && checkViewFullyVisible(webView.view)

        val state = JSONObject()
        state.put("foreground", inForeground)

        Logger.debug("ViewPlugin", "getViewState() context = $state")

        callbackContext.success(state)
    }

    private fun setEditModeOnUiThread(args: JSONArray, callbackContext: CallbackContext) {
        val activity = cordova.activity

        activity?.runOnUiThread {
            applyEditMode(activity, args, callbackContext)
        }
    }

    /**
     * Runs the action on the cordova thread pool.
     *
     * <br/><strong>Input [JSONArray]:</strong><br/>
     * ` 0, boolean, true to show or false to hide navigation bar`
     * ` 1, boolean, true to lock or false to unlock the navigation bar`
     */
    override fun execute(action: String, rawArgs: JSONArray, callbackContext: CallbackContext): Boolean {
        Logger.debug("ViewPlugin", "execute action: $action | args: $rawArgs ")

        when(action) {
            "setNavigationBarMode" -> {
                // Work is handed to the thread pool. The mode changes then hop to the UI thread,
                // and so does getViewState.
                plugin@this.cordova.threadPool.execute({ -> setNavigationBarModeInBackground(this, rawArgs, callbackContext) })
                return true
            }
            "setEditMode" -> {
                plugin@this.cordova.threadPool.execute({ -> setEditModeInBackground(this, rawArgs, callbackContext) })
                return true
            }
            "getViewState" -> {
                plugin@this.cordova.threadPool.execute({ -> getViewStateInBackground(this, callbackContext) })
                return true
            }
        }

        callbackContext.sendPluginResult(PluginResult(PluginResult.Status.INVALID_ACTION))
        // Unknown actions still return true, after sending INVALID_ACTION.
        return true
    }

    override fun onPause(multitasking: Boolean) {
        super.onPause(multitasking)
        isForeground = false
    }

    override fun onResume(multitasking: Boolean) {
        super.onResume(multitasking)
        isForeground = true
    }

    public override fun pluginInitialize() {
        super.pluginInitialize()
        Logger.debug("ViewPlugin", "plugin initialized!")
    }

    companion object {

        private fun setNavigationBarModeInBackground(pViewPlugin: ViewPlugin, rawArgs: JSONArray, callbackContext: CallbackContext) {
            pViewPlugin.setNavigationBarModeOnUiThread(rawArgs, callbackContext)
        }

        private fun setEditModeInBackground(pViewPlugin: ViewPlugin, rawArgs: JSONArray, callbackContext: CallbackContext) {
            pViewPlugin.setEditModeOnUiThread(rawArgs, callbackContext)
        }

        private fun getViewStateInBackground(pViewPlugin: ViewPlugin, callbackContext: CallbackContext) {
            pViewPlugin.webView.view.post { pViewPlugin.getViewState(callbackContext) }
        }

        private fun applyNavigationBarMode(activity: Activity, args: JSONArray, callbackContext: CallbackContext) {
            if (activity is ActivityVisibilityHost) {
                // get() throws JSONException when an index is missing. The cast throws
                // ClassCastException unless the value is a JSON boolean, so a string "true" fails.
                // Visibility is applied before the lock state.
                val show = args.get(0) as Boolean
                val lock = args.get(1) as Boolean
                if (show) {
                    activity.showNavigationBar()
                } else {
                    activity.hideNavigationBar()
                }
                if (lock) {
                    activity.lockNavigationBar()
                } else {
                    activity.unlockNavigationBar()
                }
                callbackContext.sendPluginResult(PluginResult(PluginResult.Status.OK))
            } else {
                // An activity that is not an ActivityVisibilityHost gets a bare ERROR with no
                // message.
                callbackContext.sendPluginResult(PluginResult(PluginResult.Status.ERROR))
            }
        }

        private fun applyEditMode(activity: Activity, args: JSONArray, callbackContext: CallbackContext) {
            if (activity is ActivityVisibilityHost) {
                val edit = args.get(0) as Boolean
                if (edit) {
                    activity.enableEditMode()
                } else {
                    activity.disableEditMode()
                }
                callbackContext.sendPluginResult(PluginResult(PluginResult.Status.OK))
            } else {
                callbackContext.sendPluginResult(PluginResult(PluginResult.Status.ERROR))
            }
        }

        /**
         * Function which checks if a view is fully visible or not
         * @param view View to check
         * @return boolean Boolean indicating if the view's completely visible
         */
        private fun checkViewFullyVisible(view: View): Boolean {
            if (view.visibility == View.VISIBLE) {
                val rect = Rect()
                view.getGlobalVisibleRect(rect)
                // getGlobalVisibleRect fills rect with the on-screen part of the view. Matching
                // size means nothing is clipped. Example: a 1080x1920 view with 200px off screen
                // gives a 1080x1720 rect, so the result is false.
                return rect.height() == view.height && rect.width() == view.width
            } else {
                return false
            }
        }

    }

}
