/*
 * Bridges a native API call to an OCR launcher and returns the OCR outcome through the supplied
 * result. callOcr creates an OcrLauncher that uses this class as its RequestExecutor, so the
 * launcher's network calls pass through executeRequest and NetworkManager. When the activity is
 * MainActivity, callOcr observes the launcher's response data. It then either starts OCR against a
 * URL built from the server session or shows a camera-unavailable dialog. Each observed
 * OcrResponse goes to handleBankRoutingResponse, which fills the two builders and reports success
 * or error on result.
 */
package com.galratra.android.ocr

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import app.localization.LocalizationManager
import app.ocr.OcrLauncher
import app.ocr.OcrLauncher.FetchResult
import app.ocr.OcrLauncher.HttpMethod2
import app.ocr.OcrLauncher.RequestExecutor
import app.ocr.StringIds
import com.welnolor.mobileocr.models.OcrResponse
import com.welnolor.mobileocr.models.OcrResponseError
import com.welnolor.mobileocr.models.OcrResponseSuccess
import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi
import com.galratra.android.networking.NetworkManager
import com.galratra.android.plugins.BasePlugin
import com.galratra.android.session.SessionManager
import com.galratra.android.ui.MainActivity
import com.google.gson.Gson
import logging.Logger2
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.RequestBody

class OCRManager(
    private val activity: Activity,
    private val mADPNetworkManager: NetworkManager,
    private val mLocalizationManager: LocalizationManager,
    private val mSessionManager: SessionManager,
    private val coroutineScope: CoroutineScope,
    private val mGson: Gson
) : BasePlugin(), RequestExecutor {

    /**
     * Only a 200 response with a body becomes Success, and the open body stream passes to the
     * caller, who then owns closing it. Any other case, such as a 204 with a body or a 200 without
     * one, closes the body if there is one and returns the same generic error, so the real status
     * code is not reported.
     */
    override fun executeRequest(
        url: String,
        headerFields: Map<String, String>?,
        method: HttpMethod2,
        requestBody: RequestBody?,
        timeout: Long
    ): FetchResult {

        val response =
            mADPNetworkManager.executeRawRequest(url, headerFields, method.toString(), requestBody, timeout)

        val body = response.body
        if (body != null && response.code == 200) {
            return FetchResult.Success(body.byteStream())
        }
        else {
            body?.close()
            return FetchResult.Error("Error Calling Request")
        }
    }



    /**
     * Returns true as soon as a back-facing lens is found. It returns false when no camera reports
     * LENS_FACING_BACK, including when the camera ID list is empty.
     */
    private fun hasBackCamera(): Boolean {
        val cameraManager = activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        var back = false
        for (camID in cameraManager.getCameraIdList()) {
            val characteristics = cameraManager.getCameraCharacteristics(camID)
            val facing = characteristics.get(CameraCharacteristics.LENS_FACING)
            if (facing == CameraCharacteristics.LENS_FACING_BACK) {
                back = camID != null
                Logger2.logger.debug("OCRManager", "back camera exists ? ${back}")
                Logger2.logger.debug("OCRManager", "back camera id  :${camID}")
                return true
            }
        }
        return back;
    }


    /**
     * The dialog is built on the UI thread because callOcr calls this from a coroutine that may
     * not be running on the main thread.
     */
    private fun showStatusOnUiThread(statusCode: String, statusMsg: String) {
        activity.runOnUiThread(Runnable {
            showStatusDialog(statusCode, this@OCRManager, statusMsg)
        })
    }

    /**
     * Observer registration runs inside withContext(Dispatchers.Main), which suspends this
     * coroutine until it finishes. So the observer is attached before the camera check and before
     * OCR is launched.
     */
    fun callOcr(
        req: NativeApi.LabelHolder,
        result: NativeApi.Result,
        bankRoutingResponseBuilder: NativeApi.StatusMapResult.StatusMapResultBuilder,
        statusBuilder: NativeApi.RecordEntry.RecordEntryBuilder
    ) {
        // A new launcher is created on every call, so each call registers its own observer on its
        // own response data.
        val adpOcr = OcrLauncher(activity, this, coroutineScope)

        coroutineScope.launch {
            // For any other activity type no observer is attached, so this method never answers
            // result for OCR responses.
            if (activity is MainActivity) {
                withContext(Dispatchers.Main) {
                    adpOcr.getResponseData().observe((activity as MainActivity)) { response ->
                        handleBankRoutingResponse(
                            statusBuilder,
                            bankRoutingResponseBuilder,
                            this@OCRManager,
                            result,
                            response
                        )
                    }
                }

            }

            // OCR launches in a child coroutine on the main thread, while the no-camera branch
            // stays on the scope's own dispatcher.
            if (hasBackCamera()) {
                launch(Dispatchers.Main) {
                    // Without a server session the URL stays empty, and launchOcr is still called
                    // with the empty string as long as a label is present. With a session the URL
                    // is apiServerURL, then "/redboxroute", then mobileBankRoutingServiceUri, so
                    // "A" and "/B" give "A/redboxroute/B".
                    var url = ""
                    var session = mSessionManager.getServerSession()
                    if (session != null) {
                        url = session.apiServerURL +
                                "/redboxroute" +
                                session.mobileBankRoutingServiceUri
                    }
                    Logger2.logger.debug("OCRManager", "Launching OCR with url: $url")

                        // Nothing is launched when the request carries no label
                        adpOcr.launchOcr(
                            url,
                            req.label ?: return@launch
                        )

                }
            } else {
                // These maps sit in the companion object, so every OCRManager instance shares
                // them, and each camera-less call overwrites the same entries.
                statusDetails["code"] = "001"
                statusDetails["description"] = "No camera available."
                statusPayload["status"] = statusDetails
                showStatusOnUiThread(
                    "001",
                    mLocalizationManager
                        .getResourceString(
                            "AND_cameraNotAvailable",
                            StringIds.cameraNotAvailable
                        )
                )

            }

        }
        
    }

    /**
     * The companion has no instance, so its helpers take the OCRManager explicitly to reach the
     * activity, localization manager and Gson.
     */
    companion object {
        // Status reported when no camera is available
        private val statusDetails: MutableMap<String, Any> = mutableMapOf()
        /**
         * Holds statusDetails under the key "status", so later changes to statusDetails show
         * through this map.
         */
        private val statusPayload: MutableMap<String, Any> = mutableMapOf()

        /**
         * Chooses the title by status code: "001" gets the camera-unavailable title, and "004",
         * "005" and "007" share the unable-to-read-check title. Any other code, including null,
         * leaves the title empty. The message is shown as given, with a single Ok button that only
         * dismisses the dialog.
         */
        private fun showStatusDialog(
            statusCode: String?,
            ocrManager: OCRManager,
            statusMsg: String?
        ) {
            var title = ""
            if ("001" == statusCode) {
                title = ocrManager.mLocalizationManager.getResourceString(
                    "AND_cameraNotAvailableTitle",
                    StringIds.cameraNotAvailableTitle
                )
            } else if ("004" == statusCode) {
                title = ocrManager.mLocalizationManager.getResourceString(
                    "AND_unableToReadCheckTitle",
                    StringIds.unableToReadCheckTitle
                )
            } else if ("005" == statusCode) {
                title = ocrManager.mLocalizationManager.getResourceString(
                    "AND_unableToReadCheckTitle",
                    StringIds.unableToReadCheckTitle
                )
            } else if ("007" == statusCode) {
                title = ocrManager.mLocalizationManager.getResourceString(
                    "AND_unableToReadCheckTitle",
                    StringIds.unableToReadCheckTitle
                )
            }
            AlertDialog.Builder(ocrManager.activity)
                .setTitle(title)
                .setMessage(statusMsg)
                .setPositiveButton(
                    "Ok"
                ) { dialog, which -> dialog.dismiss() }
                .show()
        }

        /**
         * Answers result for the success and error subtypes only; any other OcrResponse subtype
         * leaves result unanswered. A bank routing response is reported through result.success
         * even when its status is an error, and result.error is used only for exceptions or OCR
         * errors.
         */
        private fun handleBankRoutingResponse(
            statusBuilder: NativeApi.RecordEntry.RecordEntryBuilder,
            bankRoutingResponseBuilder: NativeApi.StatusMapResult.StatusMapResultBuilder,
            ocrManager: OCRManager,
            result: NativeApi.Result,
            ocrResponse: OcrResponse
        ) {
            if (ocrResponse is OcrResponseSuccess) {
                try {
                    val bankRoutingSuccess = ocrResponse
                    val brr = bankRoutingSuccess.bankRoutingResponse
                    val status = brr.status
                    // Both data and a 200 status are needed for "Successful". For example, status
                    // 404 with data gives code "Error" and id 404, and status 200 with null data
                    // gives code "Error" and id 200.
                    if (brr.data != null && status != null && status.code == 200) {
                        statusBuilder.withCode("Successful")
                    } else {
                        statusBuilder.withCode("Error")
                    }
                    // A null status or null status code falls to the else branch, which overrides
                    // the id with 400.
                    if (brr.status?.code != null) {
                        statusBuilder.withId((brr.status?.code ?: 0).toLong())
                        bankRoutingResponseBuilder.withStatus(statusBuilder.build())
                        // The response is serialized to JSON and parsed back as a generic Map, so
                        // the builder receives plain maps and lists. With Gson's default handling,
                        // JSON numbers come back as Double.
                        val bankRoutingResponseJson = ocrManager.mGson.toJson(brr)
                        bankRoutingResponseBuilder.withData(
                            ocrManager.mGson.fromJson(
                                bankRoutingResponseJson, object :
                                    TypeToken<Map<String, Any?>?>() {
                                }.type
                            )
                        )

                        result.success(bankRoutingResponseBuilder.build())
                    } else {
                        statusBuilder.withCode("Error")
                        statusBuilder.withId(400L)
                        bankRoutingResponseBuilder.withStatus(statusBuilder.build())
                        val bankRoutingResponseJson = ocrManager.mGson.toJson(brr)
                        bankRoutingResponseBuilder.withData(
                            ocrManager.mGson.fromJson(
                                bankRoutingResponseJson, object :
                                    TypeToken<Map<String, Any?>?>() {
                                }.type
                            )
                        )
                        result.success(bankRoutingResponseBuilder.build())
                    }
                } catch (e: Exception) {
                    // The exception is logged and reported on result as an error.
                    Logger2.logger.error("OCRManager", "JSONException while processing BankRoutingResponse", e)
                    result.error(e)
                }
            } else if (ocrResponse is OcrResponseError) {
                val error = ocrResponse
                val errorCode = error.ocrErrorCode
                if (errorCode != null) {
                    // The cast relies on this observer being registered only when the activity is
                    // a MainActivity. The description is resolved only for logging.
                    val desc = (ocrManager.activity as MainActivity).getResources()
                        .getString(errorCode.descriptionStrId)
                    Logger2.logger.debug("OCRManager", "OcrError detail: code: " + error.ocrErrorCode?.code + " details: " + desc)
                }
                // Every OCR error reaches result as the same generic Throwable, whether or not an
                // error code was present.
                result.error(
                    Throwable("unused"))
            }
        }
    }
}
