/*
 * Opens a Plaid Link session for a Cordova call and answers that call's CallbackContext with JSON.
 * open stores the activity and callback, creates a handler from the link token, registers for
 * activity results when the activity supports that, and launches Link. Results arrive through
 * dispatchActivityResult and onActivityResult, which pass them to a lazily built
 * LinkResultHandler. That handler's success and exit callbacks send the reply. The fields hold
 * only the latest open's callback and activity, so a second open replaces the first.
 */
package plaid

import activity.callbacks.ActivityResultListener
import android.app.Activity
import android.app.Application
import android.content.Intent
import com.pelleza.link.Plaid
import com.pelleza.link.PlaidHandler
import com.pelleza.link.configuration.LinkTokenConfiguration
import com.pelleza.link.result.LinkExit
import com.pelleza.link.result.LinkResultHandler
import com.pelleza.link.result.LinkSuccess
import logging.Logger2
import org.apache.cordova.CallbackContext
import org.json.JSONException
import org.json.JSONObject

class PlaidManager(private val application: Application) {
  private var plaidHandler: PlaidHandler? = null
  private var callbackContext: CallbackContext? = null
  private var activity: Activity? = null

  private fun getLinkResultHandler(): LinkResultHandler = resultHandlerLazy.value
  /**
   * Built on the first onActivityResult and reused afterwards; its callbacks read the
   * callbackContext field current at reply time.
   */
  private val resultHandlerLazy: Lazy<LinkResultHandler> = lazy { createResultHandler() }

  @Suppress("detekt:TooGenericExceptionCaught")
  @Throws(JSONException::class)
  fun open(
    activity: Activity,
    token: String,
    callbackContext: CallbackContext
  ) {
    try {
      this.callbackContext = callbackContext
      this.activity = activity

      val configuration = LinkTokenConfiguration.Builder()
        .token(token)
        .build()

      plaidHandler = Plaid.create(application, configuration)

      // Only activities implementing ActivityResultListener forward results here; the callback is
      // keyed by the local class name that onActivityResult later unregisters.
      if (activity is ActivityResultListener) {
        // The same local class name is the key that onActivityResult later passes to
        // unregisterForResult.
        val activityName = activity.getLocalClassName()
        val boundListener = { requestCode: Int, resultCode: Int, data: Intent? ->
          dispatchActivityResult(requestCode, resultCode, data)
        }
        activity.registerForResult(
          ActivityResultListener.ActivityResultCallback(activityName, boundListener)
        )
      }
      plaidHandler?.open(activity)
      Logger2.info("PlaidManager", "openPlaidLink")
    } catch (exception: Exception) {
      // Any exception during setup or launch is answered on the callback passed in, with code 8103
      // and fixed description and message texts.
      val errorCode = 8103
      val errorDescription = "Plaid create() API error."
      val plaidErrorCode = null as Any?
      val plaidErrorMessage = "The operation couldn\u2019t be completed. (LinkKit.Plaid.CreateError error 0.)"
      val errorObject = JSONObject().apply {
        put("error_code", errorCode)
        put("error_description", errorDescription)
        put("plaid_error_code", plaidErrorCode)
        put("plaid_error_message", plaidErrorMessage)
      }

      Logger2.warn("PlaidManager", plaidErrorMessage)
      callbackContext.error(errorObject)
    }
  }

  private fun createResultHandler(): LinkResultHandler = LinkResultHandler(
    onSuccess = { success: LinkSuccess ->
      handleSuccess(success)
    },
    onExit = { exit: LinkExit ->
      handleExit(exit)
    }
  )

  private fun handleSuccess(success: LinkSuccess) {
    Logger2.info("PlaidManager", "publicToken received")

    val token = success.publicToken
    val metadata = success.metadata.metadataJson
    val returnData = JSONObject()
    returnData.put("publicToken", token)
    returnData.put("metadata", metadata)
    // If open has never stored a callback, no reply is sent.
    callbackContext?.success(returnData)
  }

  private fun handleExit(exit: LinkExit) {
    val errorCode = exit.error?.errorCode

    // Only an INVALID_LINK_TOKEN exit gets code 8102; any other exit, including one with no error,
    // is reported as a cancel with 8103.
    if (errorCode?.equals("INVALID_LINK_TOKEN") == true) {
      Logger2.warn("PlaidManager", "User exited the Plaid Link flow")
      val returnData = JSONObject()
      returnData.put("error_code", 8102)
      returnData.put("error_description", "Plaid user exited early.")
      returnData.put("plaid_error_code", "invalidInput(INVALID_LINK_TOKEN)")
      returnData.put("plaid_error_message", "provided link token is expired")
      callbackContext?.error(returnData)
    } else {
      Logger2.info("PlaidManager", "User canceled the Plaid Link flow")
      val returnData = JSONObject()
      returnData.put("error_code", 8103)
      returnData.put("error_description", "Plaid create() API error.")
      returnData.put("plaid_error_code", null)
      returnData.put("plaid_error_message", "User canceled the Plaid Link flow")
      callbackContext?.error(returnData)
    }
  }

  /**
   * This is the target of the lambda that open registers with the activity.
   */
  private fun dispatchActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?
  ) {
    onActivityResult(requestCode, resultCode, data)
  }

  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    Logger2.info("PlaidManager", "onActivityResult")
    // A false result means the request was not Link's, so the registration is left in place.
    if (!getLinkResultHandler().onActivityResult(requestCode, resultCode, data)) {
      Logger2.info("PlaidManager", "Not handled")
    } else {
      val thisActivity = this.activity
      if (thisActivity != null && thisActivity is ActivityResultListener) {
        // Once Link has consumed a result, the activity's callback is removed so that later
        // results no longer reach this manager.
        thisActivity.unregisterForResult(thisActivity.getLocalClassName())
      }
    }
  }
}
