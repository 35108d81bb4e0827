/*
 * Handles the launchChat action: it reads a first name, associate id and token from the arguments
 * and, when all three are non-blank, asks the host activity to open its chat dialog, then reports
 * success.
 */
package com.galratra.android.plugins

import app.analytics.AnalyticsManager
import androidx.annotation.Keep
import activity.callbacks.NativeHostView
import logging.Logger
import org.apache.cordova.CallbackContext
import org.json.JSONArray
import org.json.JSONException

class ChatPlugin(private val mAnalyticsManager: AnalyticsManager) : BasePlugin() {
  companion object

  /**
   * Keep stops shrinking from removing this method, which is only reached by reflection in
   * BasePlugin.execute.
   */
  @Keep
  @PluginAction(action = "launchChat")
  @Throws(JSONException::class)
  suspend fun launchChat(rawArgs: JSONArray, callbackContext: CallbackContext) {
    // getString throws JSONException when index 0 is absent, and that ends the coroutine.
    var firstName = rawArgs.getString(0)
    if (firstName == null) {
      callbackContext.error("missing profile")
      firstName = ""
    }
    var associateId = rawArgs.getString(1)
    if (associateId == null) {
      callbackContext.error("missing label")
      associateId = ""
    }
    var token = rawArgs.getString(2)
    if (token == null) {
      callbackContext.error("missing token")
      token = ""
    }

    // A blank value returns without calling success or error.
    if (firstName.isBlank() || associateId.isBlank() || token.isBlank()) {
      return
    }

    // The host activity must implement NativeHostView, otherwise this cast throws.
    val nativeHostView = cordova.activity as NativeHostView
    // The arguments go in the order token, associate id, first name, the reverse of the input
    // order.
    nativeHostView.showDialog(token, associateId, firstName)
    callbackContext.success("chat request started")

  }

  override fun pluginInitialize() {
    super.pluginInitialize()
    Logger.log("ChatPlugin", "ChatPlugin initialized!")
  }
}
