/*
 * Implements a Cordova plugin action, "getBankRouting", that checks camera permission, starts an
 * OCR capture and returns a JSON result to the JavaScript caller. execute stores the callback,
 * takes a country code from the arguments, clears the shared result maps, and then either launches
 * at once or asks for permission. When permission is asked, onRequestPermissionResult carries on.
 * launchBankRouting builds an OcrLauncher that sends its HTTP calls back through executeRequest,
 * observes the launcher's responses and starts capture. Every outcome fills statusMap under
 * resultMap["status"] and is sent through the stored callbackContext, and most outcomes also log
 * analytics.
 */
package com.galratra.android.plugins

import logging.Logger2
import analytics2.AnalyticsTracker
import app.ocr.OcrLauncher
import app.ocr.StringIds
import com.google.gson.reflect.TypeToken
import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Bundle
import app.localization.LocalizationManager
import com.welnolor.mobileocr.models.BankRoutingResponse
import com.welnolor.mobileocr.models.OcrResponseError
import com.welnolor.mobileocr.models.OcrResponseSuccess
import com.galratra.android.ColorIds
import com.galratra.android.models.ocr.BankRoutingRequest
import com.galratra.android.networking.NetworkManager
import com.galratra.android.session.SessionManager
import com.galratra.android.ui.MainActivity
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Calendar

/**
 * Implements OcrLauncher.RequestExecutor, so the OCR launcher's HTTP requests are sent through
 * executeRequest and the injected network manager rather than by the launcher itself.
 */
class OCRPlugin constructor(
    private val mobileAnalytics: AnalyticsTracker,
    private val mADPNetworkManager: NetworkManager,
    private val mSessionManager: SessionManager,
    private val mLocalizationManager: LocalizationManager,
    private val mGson: Gson,
    private val mCoroutineScope: CoroutineScope
) : BasePlugin(), OcrLauncher.RequestExecutor {

    /**
     * Holds the context from the latest execute or state restore. Every result path sends through
     * it with ?.let, so while it is null, results are dropped without error.
     */
    private var callbackContext: CallbackContext? = null

    private var startTimeMillis: Long = 0

    private val imageProperties = BankRoutingRequest.ImageProperties()

    /**
     * Shared across calls and cleared at the start of each execute call, so keys written by one
     * result (such as "ocrResponse") do not remain in the maps sent by later runs.
     */
    private var statusMap: MutableMap<String, Any> = HashMap()

    /**
     * Top-level payload sent to JavaScript. "status" always points at statusMap, and "ocrResponse"
     * is added only when a bank routing response arrives.
     */
    private var resultMap: MutableMap<String, Any> = HashMap()

    /**
     * Kept between calls so the permission callback can launch with the country from the earlier
     * execute. If a later call has no countryCode, the previous value is reused.
     */
    private var pendingCountryCode: String = ""

    /**
     * Maps a status code to a localized dialog title and shows statusMsg as the body. For example,
     * "004", "005" and "007" all get the unable-to-read-check title, and an unlisted code gets an
     * empty title.
     */
    private fun showErrorDialog(
        statusCode: String,
        statusMsg: String
    ) {
        // Posts the dialog to the UI thread, so it is built there whatever thread the caller is
        // on.
        cordova.activity.runOnUiThread {
            val errorMessage = when (statusCode) {
                "001" -> mLocalizationManager.getResourceString("AND_cameraNotAvailableTitle", StringIds.cameraNotAvailableTitle)
                "004" -> mLocalizationManager.getResourceString("AND_unableToReadCheckTitle", StringIds.unableToReadCheckTitle)
                "005" -> mLocalizationManager.getResourceString("AND_unableToReadCheckTitle", StringIds.unableToReadCheckTitle)
                "007" -> mLocalizationManager.getResourceString("AND_unableToReadCheckTitle", StringIds.unableToReadCheckTitle)
                else -> ""
            }
            AlertDialog.Builder(cordova.activity)
                .setTitle(errorMessage)
                .setMessage(statusMsg)
                .setPositiveButton("Ok") { dialog, which ->
                    dialog.dismiss()
                }
                .show()
        }
    }

    /**
     * Returns true at the first camera whose lens faces back. A device with no cameras, or only
     * front or external ones, returns false.
     */
    private fun hasBackCamera(): Boolean {
        val cameraManager = cordova.activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        for (cameraId in cameraManager.cameraIdList) {
            val cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId)
            if (cameraCharacteristics[CameraCharacteristics.LENS_FACING] == CameraCharacteristics.LENS_FACING_BACK) {
                Logger2.logger.debug("OCRPlugin", "back camera exists ? ${(cameraId != null)}")
                Logger2.logger.debug("OCRPlugin", "back camera id  :$cameraId")
                return true
            }
        }

        return false
    }

    /**
     * The Throwable is not read. Every call reports code "008" with httpStatusCode "500" as an
     * ERROR result.
     */
    private fun handleNetworkError(it: Throwable) {
        statusMap["code"] = "008"
        statusMap["description"] = "Bad Network Response"
        statusMap["httpStatusCode"] = "500"
        resultMap["status"] = statusMap

        this.callbackContext?.let { context ->
            context.sendPluginResult(
                PluginResult(
                    PluginResult.Status.ERROR,
                    JSONObject(resultMap)
                )
            )
        }
        mobileAnalytics.logBankRoutingNotRecognized(label = "008")

        mobileAnalytics.logImageSizeResponseTime(
            Calendar.getInstance().timeInMillis - startTimeMillis,
            imageProperties.size
        )
    }

    /**
     * Treats a response as recognized only when data is non-null and status.code is 200. For
     * example, status 200 with null data takes the "009" branch. Both branches attach the full
     * response under "ocrResponse".
     */
    private fun handleBankRoutingResponse(bankRoutingResponse: BankRoutingResponse) {
        try {
            val status = bankRoutingResponse.status?.code
            val data = bankRoutingResponse.data

            if (data != null && status == 200) {
                statusMap["code"] = "200"
                statusMap["description"] = "Successful"
                resultMap["status"] = statusMap
                // Round-trips through Gson into a JSONObject, so JSONObject(resultMap) embeds the
                // response as nested JSON.
                resultMap["ocrResponse"] = JSONObject(Gson().toJson(bankRoutingResponse))

                Logger2.logger.debug("OCRPlugin", Gson().toJson(resultMap))

                this.callbackContext?.let { context ->
                    context.sendPluginResult(
                        PluginResult(
                            PluginResult.Status.OK,
                            JSONObject(resultMap)
                        )
                    )
                }
                mobileAnalytics.logBankRoutingRecognized()
            } else {
                statusMap["code"] = "009"
                statusMap["description"] = "Error"
                resultMap["status"] = statusMap
                resultMap["ocrResponse"] = JSONObject(Gson().toJson(bankRoutingResponse))

                Logger2.logger.debug("OCRPlugin", Gson().toJson(resultMap))

                this.callbackContext?.let { context ->
                    context.sendPluginResult(
                        PluginResult(
                            PluginResult.Status.ERROR,
                            JSONObject(resultMap)
                        )
                    )
                }
                mobileAnalytics.logBankRoutingNotRecognized(label = "009")
            }

            mobileAnalytics.logImageSizeResponseTime(
                Calendar.getInstance().timeInMillis - startTimeMillis,
                imageProperties.size
            )
        } catch (e: JSONException) {
            // A JSONException skips the response-time analytics below and sends the exception
            // message as a plain error instead of a status map.
            Logger2.logger.error("OCRPlugin", "JSONException while processing BankRoutingResponse", e)
            this.callbackContext?.error(e.message)
        }
    }

    /**
     * Returns true at once, and the outcome reaches JavaScript later through callbackContext. Each
     * call creates a new OcrLauncher and a new observer.
     */
    private fun launchBankRouting(countryCode: String): Boolean {
        val adpOcr = OcrLauncher(cordova.activity, this, mCoroutineScope)

        launch {
            // Listen to response.
            if (cordova.activity is MainActivity) {
                // withContext suspends until the observer is attached, so it is in place before
                // launchOcr runs below. The observer is registered only when the activity is a
                // MainActivity, which serves as the lifecycle owner.
                withContext(Dispatchers.Main) {
                    adpOcr.getResponseData().observe(cordova.activity as MainActivity) { ocrResponse ->
                        when (ocrResponse) {
                            is OcrResponseSuccess -> {
                                handleBankRoutingResponse(ocrResponse.bankRoutingResponse)
                            }
                            is OcrResponseError -> {
                                // The error code is only turned into a string and logged. The
                                // result sent is always the "008" network error.
                                ocrResponse.ocrErrorCode?.let {
                                    val errorDetails = cordova.activity.resources.getString(it.descriptionStrId)
                                    Logger2.logger.debug("OCRPlugin", "OcrError detail: code: ${ocrResponse.ocrErrorCode?.code} details: $errorDetails")
                                }
                                // TODO pass the error off to the UI
                                handleNetworkError(Throwable("unused"))
                            }
                        }
                    }
                }
            }

            if (hasBackCamera()) {
                // launchOcr is started on the main dispatcher.
                launch(Dispatchers.Main) {
                    var returnServiceUrl = ""

                    // With no server session, the URL stays empty and is still passed to
                    // launchOcr.
                    val session = mSessionManager.getServerSession()
                    if (session != null) {
                        // The service URL is the session's API server URL, then "/redboxroute",
                        // then the session's bank routing service URI.
                        returnServiceUrl = session.apiServerURL +
                                "/redboxroute" +
                                session.mobileBankRoutingServiceUri
                    }

                    Logger2.logger.debug("OCRPlugin", "Launching OCR with url: $returnServiceUrl")
                    adpOcr.launchOcr(returnServiceUrl, countryCode)
                }
            } else {
                // With no back camera, an ERROR result with code "001" is sent and a dialog with
                // the camera-not-available title is shown.
                statusMap["code"] = "001"
                statusMap["description"] = "No camera available."
                resultMap["status"] = statusMap
                this@OCRPlugin.callbackContext?.let { context ->
                    context.sendPluginResult(
                        PluginResult(
                            PluginResult.Status.ERROR,
                            JSONObject(resultMap)
                        )
                    )
                }
                showErrorDialog("001",
                    mLocalizationManager.getResourceString("AND_cameraNotAvailable", StringIds.cameraNotAvailable)
                )
            }
        }

        return true
    }

    /**
     * Called by OcrLauncher to perform its request. requestBody must be non-null, or the !! throws
     * NullPointerException. Only HTTP 200 with a body yields Success, wrapping the unread body
     * stream for the launcher to consume. Any other response has its body closed and returns
     * Error.
     */
    override fun executeRequest(
        url: String,
        headerFields: Map<String, String>?,
        method: OcrLauncher.HttpMethod2,
        requestBody: RequestBody?,
        timeout: Long
    ): OcrLauncher.FetchResult {
        // The HTTP method is passed as its toString() name.
        val response = mADPNetworkManager.executeRawRequest(url, headerFields, method.toString(), requestBody!!, timeout)

        return if (response.body != null && response.code == 200) {
            val responseBytes = response.body?.byteStream()
            OcrLauncher.FetchResult.Success(responseBytes!!)
        } else {
            response.body?.close()
            OcrLauncher.FetchResult.Error("Error Calling Request")
        }
    }

    /**
     * Returns true for every action. Any action other than "getBankRouting" gets INVALID_ACTION.
     */
    override fun execute(action: String, rawArgs: JSONArray, callbackContext: CallbackContext): Boolean {
        Logger2.logger.debug("OCRPlugin", "in execute() action: $action \n args: $rawArgs")
        if (rawArgs.length() > 0) {
            val type = object : TypeToken<List<OcrOptions>>() {}.type
            // Gson parses the whole argument array as OcrOptions, but only the first entry's
            // countryCode is used.
            val optionsList: List<OcrOptions> = mGson.fromJson(rawArgs.toString(), type)
            optionsList[0].countryCode?.let { countryCode ->
                pendingCountryCode = countryCode
            }
        }

        this.callbackContext = callbackContext
        // Clears the shared maps before any path writes to them, so keys from an earlier run are
        // not sent again.
        statusMap.clear()
        resultMap.clear()
        if (action == "getBankRouting") {
            // With permission already granted, it launches now. Otherwise it requests permission
            // with code 1, and onRequestPermissionResult resumes.
            if (hasAllPermissions(this, CAMERA_PERMISSIONS)) {
                return launchBankRouting(pendingCountryCode)
            }

            // Request code 1 here must match the check in onRequestPermissionResult, or launch
            // will not resume after the user grants permission.
            requestPermissionsRecordingRationale(this, 1, CAMERA_PERMISSIONS)
        } else {
            callbackContext.sendPluginResult(PluginResult(PluginResult.Status.INVALID_ACTION))
        }

        return true
    }

    /**
     * The first denied grant sends code "003" and returns, so OCR launches only when every result
     * is granted and requestCode is 1. If the denial is permanent, a dialog pointing to Settings
     * is also shown.
     */
    override fun onRequestPermissionResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray) {
        Logger2.logger.debug("OCRPlugin", "onRequestPermissionResult() requestCode = $requestCode")
        for (result in grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                if (isPermanentlyDenied(CAMERA_PERMISSIONS)) {
                    showHtmlDialog(
                        title = mLocalizationManager.getResourceString("AND_enableCameraTitle", StringIds.enableCameraTitle),
                        message = mLocalizationManager.getResourceString("AND_cameraAccessDisabled", StringIds.cameraAccessDisabled),
                        positiveBtn = mLocalizationManager.getResourceString("AND_actionSettings", ColorIds.actionSettings),
                        negativeBtn = mLocalizationManager.getResourceString("AND_dismiss", ColorIds.dismiss)
                    )
                }

                this.callbackContext?.let {
                    statusMap["code"] = "003"
                    statusMap["description"] = "Access to the camera has been prohibited; please enable it in the Settings app to continue."
                    resultMap["status"] = statusMap
                    // This callbackContext is the same property checked on the line above, read
                    // again.
                    callbackContext?.sendPluginResult(
                        PluginResult(
                            PluginResult.Status.ERROR,
                            JSONObject(resultMap)
                        )
                    )
                }
                return
            }
        }

        // Matches the request code passed to requestPermissionsRecordingRationale in execute.
        if (requestCode == 1) {
            launchBankRouting(pendingCountryCode)
        } else {
            this.callbackContext?.let {
                // Other request codes are not expected from this plugin and are reported as a
                // generic error.
                it.error("An error occurred with the permission request.")
            }
        }
    }

    override fun onRestoreStateForActivityResult(state: Bundle, callbackContext: CallbackContext) {
        Logger2.logger.debug("OCRPlugin", "onRestoreStateForActivityResult() called")
        // Reattaches the callback supplied after the activity is recreated, so later OCR results
        // still reach JavaScript.
        this.callbackContext = callbackContext
    }

    override fun pluginInitialize() {
        super.pluginInitialize()
        Logger2.logger.debug("OCRPlugin", "plugin initialized")
    }

    companion object {
        /**
         * The single permission used for the grant check, the request and the permanent-denial
         * test.
         */
        private val CAMERA_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
    }
}
