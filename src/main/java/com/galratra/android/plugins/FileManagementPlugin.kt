/*
 * Exposes four Cordova actions that let web content capture a photo, pick files, read a file back
 * as a data URI, and upload files as a multipart request. The camera and select actions store the
 * first request entry and the caller's CallbackContext in fields, then start an activity. They
 * answer later from onActivityResult, which routes on the request code. A camera shot or a single
 * picked image goes through the cropper, whose result comes back under a third code before it is
 * resized and returned. Captured photos, copied picks and resized images are written to an upload
 * folder in the cache directory, which is emptied at initialization and after each successful
 * upload. The stored request and the photo path are saved across activity recreation, and the
 * callback is reattached on restore, so a late result can still be answered.
 */
package com.galratra.android.plugins

import analytics2.AnalyticsTracker
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.content.FileProvider
import activity.callbacks.NavigationListener
import com.galratra.android.R
import com.galratra.android.models.plugin.filemanagement.SelectFileRequest
import com.galratra.android.models.plugin.filemanagement.SelectFileResponse
import com.galratra.android.models.plugin.filemanagement.UploadFile
import com.galratra.android.networking.MultipartBodyBuilder
import com.galratra.android.networking.NetworkManager
import com.galratra.android.networking.ResultCallback
import com.galratra.android.session.SessionManager
import com.galratra.android.ui.ADPCropImageActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.theartofdev.edmodo.cropper.CropImage
import app.deeplink.FileHelper
import id.zelory.compressor.Compressor
import id.zelory.compressor.compressFormat
import id.zelory.compressor.constraint.destination
import id.zelory.compressor.constraint.size
import id.zelory.compressor.saveBitmap
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.localization.LocalizationManager
import logging.Logger
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaInterface
import org.apache.cordova.CordovaWebView
import org.json.JSONArray
import app.util.Utils
import webview.ADPWebView

/**
 * Cordova plugin for taking photos, picking files and uploading them.
 */
class FileManagementPlugin(
    private val mADPNetworkManager: NetworkManager,
    private val mSessionManager: SessionManager,
    private val mobileAnalytics: AnalyticsTracker,
    private val mLocalizationManager: LocalizationManager,
    private val mGson: Gson
) : BasePlugin() {
    /**
     * Guards registerActivityResultCallback so that cordova.setActivityResultCallback runs only
     * once per plugin instance.
     */
    private var activityResultCallbackRegistered: Boolean = false
    /**
     * The callback that onActivityResult and the upload path answer through. Each camera, select
     * and upload action overwrites it, so results go to the most recent of those calls; getFile
     * leaves it untouched.
     */
    private lateinit var mCallbackContext: CallbackContext
    /**
     * Empties the upload folder on start, which drops temp files left by an earlier run.
     */
    override fun pluginInitialize() {
        super.pluginInitialize()
        Logger.debug(LOG_TAG, "FileManagementPlugin initialized!")
        cleanUploadDirectory()
    }

    @Keep
    class UploadObject(
        val featureID: String?,
        val method: String?,
        val eventsObject: JsonObject?,
        val headerArray: List<Map<String, String>>?,
        val contentType: String?,
        val fileArray: Array<UploadFile>?,
        val uploadURI: String?
    )

    /**
     * Saves the stored request as a Parcelable, plus the camera output path, so that a result
     * arriving after the activity is recreated can still find the photo and its limits.
     */
    override fun onSaveInstanceState(): Bundle {
        Logger.debug(LOG_TAG, "onSaveInstanceState()")
        val state = Bundle().apply {
            putParcelable(KEY_SELECT_FILE_REQUEST, selectFileRequest)
            putString(KEY_CURRENT_PHOTO_PATH, currentPhotoPath)
        }

        return state
    }

    /**
     * Restores the request, falling back to an empty SelectFileRequest, and the photo path,
     * defaulting to "". It also reattaches the callback that Cordova supplies. A null bundle
     * leaves the fields unchanged. profileUpload is not in the bundle, so it keeps its current
     * value.
     */
    override fun onRestoreStateForActivityResult(state: Bundle?, callbackContext: CallbackContext) {
        Logger.debug(LOG_TAG, "onRestoreStateForActivityResult() bundle = $state")
        state?.apply {
            selectFileRequest = getParcelable<SelectFileRequest>(KEY_SELECT_FILE_REQUEST) ?: SelectFileRequest()
            currentPhotoPath = getString(KEY_CURRENT_PHOTO_PATH, "")
            Logger.debug(LOG_TAG, "onRestoreStateForActivityResult() - setting currentPhotoPath to: $currentPhotoPath")
        }
        mCallbackContext = callbackContext
    }

    /**
     * The first entry of the last camera or select request; its featureId and fileSizeLimit drive
     * cropping and resizing in onActivityResult.
     */
    private var selectFileRequest: SelectFileRequest = SelectFileRequest()
    /**
     * Absolute path of the camera output file, set in launchCameraIntent; an empty string makes a
     * camera result count as no photo.
     */
    private var currentPhotoPath: String = ""
    private var appWebView: ADPWebView? = null
    /**
     * True when the request's featureId is "tacu_profile"; it is passed to launchCropper as
     * forceSquare.
     */
    private var profileUpload: Boolean = false

    /**
     * Content-URI authority for FileProvider, built from the package name: for the package
     * com.example.app it is com.example.app.fileprovider.
     */
    private val fileProviderAuthority: String
        get() = "${cordova.activity.application.packageName}.fileprovider"

    /**
     * Folder for temp files under the activity's cache directory; createTempImageFile creates it
     * on demand.
     */
    private val uploadFileDir: File
        get() = File(cordova.activity.cacheDir, "upload_docs")

    /**
     * Keeps the web view as an ADPWebView so that notifyRestPlugin can reach its plugin manager;
     * the cast throws if any other CordovaWebView type is passed.
     */
    override fun initialize(cordova: CordovaInterface, webView: CordovaWebView) {
        super.initialize(cordova, webView)
        appWebView = webView as ADPWebView
    }

    /**
     * Parses the arguments as a list of SelectFileRequest and uses only the first entry; an empty
     * list errors out before any state changes. Otherwise it records the request and the profile
     * flag. It then hands the CAMERA permission and launchCameraIntent to validatePermission, or
     * errors if the device reports no camera.
     */
    @PluginAction(action = ACTION_LAUNCH_CAMERA)
    @Keep
    suspend fun launchCamera(rawArgs: JSONArray, callbackContext: CallbackContext) {
        mCallbackContext = callbackContext
        val inputJson = rawArgs.toString()
        val data = mGson.fromJson<List<SelectFileRequest>>(inputJson, LaunchCameraRequestType().type)
        // Reset on every call, so the flag reflects only this request.
        profileUpload = false
        if (data.isEmpty()) {
            callbackContext.error("Invalid or no upload file specification sent")
            return
        }

        // Only the first entry is used, even if the list holds more.
        selectFileRequest = data[0]
        if (selectFileRequest.featureId == "tacu_profile") {
            profileUpload = true
        }
        if (hasCameraFeature()) {
            validatePermission(
                arrayOf(Manifest.permission.CAMERA),
                inputJson,
                callbackContext,
                { json, callback -> launchCameraIntent(json, callback) },
                null
            )
        } else {
            callbackContext.error("No camera available")
        }
    }

    /**
     * Builds a bottom sheet of source options from the first request entry. The camera and photo
     * library rows appear only when a filter extension maps to an image MIME type, and the camera
     * row also needs camera hardware. The documents row is always added. The library and documents
     * rows both open the same document picker, filtered by the same extensions.
     */
    @PluginAction(action = ACTION_SELECT_FILES)
    @Keep
    suspend fun selectFiles(rawArgs: JSONArray, callbackContext: CallbackContext) {
        mCallbackContext = callbackContext
        val inputJson = rawArgs.toString()
        val data = mGson.fromJson<List<SelectFileRequest>>(inputJson, SelectFilesRequestType().type)
        profileUpload = false
        if (data.isEmpty()) {
            callbackContext.error("Invalid or no upload file specification sent")
            return
        }

        selectFileRequest = data[0]
        
        if (selectFileRequest.featureId == "tacu_profile") {
            profileUpload = true
        }
        
        // Collects top-level MIME types: for ["jpg","pdf"] the map gives image/jpeg and
        // application/pdf, so the set is {"image","application"}. Extensions unknown to
        // MimeTypeMap are skipped.
        val set = HashSet<String>()
        for (ext in selectFileRequest.fileTypeFilterArray) {
            val mimetype: String? = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
            if (mimetype != null) {
                set.add(mimetype.substringBefore("/"))
                Logger.debug(LOG_TAG, "Adding mime sub-type: $mimetype")
            }
        }

        val li = cordova.activity.layoutInflater
        val sheetContentView = li.inflate(R.layout.file_options_sheet, null)
        val scrollView: LinearLayout = sheetContentView as LinearLayout
        val dialog = BottomSheetDialog(scrollView.context)
        dialog.setContentView(sheetContentView)
        dialog.dismissWithAnimation = true

        // Camera and library rows are added before the documents row, so the sheet order is
        // camera, library, documents.
        if (set.contains("image")) {
            if (hasCameraFeature()) {
                val cameraItemView = li.inflate(R.layout.file_option_item, scrollView, false)
                val cameraItemViewIcon = cameraItemView.findViewById<ImageView>(R.id.option_icon)
                cameraItemViewIcon.setImageResource(R.drawable.ic_camera)

                val cameraItemViewTV = cameraItemView.findViewById<TextView>(R.id.option_label)

                cameraItemViewTV.text =
                    mLocalizationManager.getResourceString("AND_takeAPhoto", R.string.take_a_photo)
                // Each row dismisses the sheet right after starting its action.
                cameraItemView.setOnClickListener {
                    validatePermission(
                        arrayOf(Manifest.permission.CAMERA),
                        inputJson,
                        callbackContext,
                        { json, callback -> launchCameraIntent(json, callback) },
                        null
                    )
                    dialog.dismiss()
                }
                scrollView.addView(cameraItemView)
            }
            val libraryItemView = li.inflate(R.layout.file_option_item, scrollView, false)
            val libraryItemViewIcon = libraryItemView.findViewById<ImageView>(R.id.option_icon)
            libraryItemViewIcon.setImageResource(R.drawable.ic_photo_library)

            val libraryItemViewTV = libraryItemView.findViewById<TextView>(R.id.option_label)

            libraryItemViewTV.text =
                mLocalizationManager.getResourceString("AND_photoLibrary", R.string.photo_library)
            libraryItemView.setOnClickListener {
                openFilePicker(inputJson, callbackContext)
                dialog.dismiss()
            }
            scrollView.addView(libraryItemView)
        }

        val browseItemView = li.inflate(R.layout.file_option_item, scrollView, false)
        val browseItemViewIcon = browseItemView.findViewById<ImageView>(R.id.option_icon)
        browseItemViewIcon.setImageResource(R.drawable.ic_documents)

        val browseItemViewTV = browseItemView.findViewById<TextView>(R.id.option_label)

        browseItemViewTV.text = mLocalizationManager.getResourceString("IOS_documents", R.string.documents)
        browseItemView.setOnClickListener {
            openFilePicker(inputJson, callbackContext)
            dialog.dismiss()
        }
        scrollView.addView(browseItemView)

        // Only the call that shows the dialog is switched to the main dispatcher.
        withContext(Dispatchers.Main) {
            dialog.show()
        }
    }

    /**
     * Uses FEATURE_CAMERA_ANY, so a front-only or external camera also counts.
     */
    private fun hasCameraFeature() = cordova.activity.packageManager
        .hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

    /**
     * Cordova delivers onActivityResult to the registered callback; both the camera launch and the
     * picker launch call this before starting their activity.
     */
    private fun registerActivityResultCallback() {
        if (!activityResultCallbackRegistered) {
            cordova.setActivityResultCallback(this)
            activityResultCallbackRegistered = true
        }
    }

    /**
     * Re-parses the same JSON and creates an empty temp file named image*.jpg in the upload
     * folder. It passes that file's content URI as EXTRA_OUTPUT, so the camera app writes the
     * full-size picture there. Returns true only when a camera activity was found and the launch
     * was posted; the result arrives under CAMERA_LAUNCH_REQUEST_CODE.
     */
    private fun launchCameraIntent(
        inputJson: String,
        callbackContext: CallbackContext
    ): Boolean {

        val data = mGson.fromJson<List<SelectFileRequest>>(inputJson, CameraRequestType().type)
        if (data.isEmpty()) {
            callbackContext.error("Invalid or no upload file specification sent")
        }
        selectFileRequest = data[0]
        val photoFile: File = try {
            createTempImageFile("image.jpg")
        } catch (ex: IOException) {
            callbackContext.error("Error creating image file")
            return false
        }

        // getUriForFile maps the temp file to a content URI under fileProviderAuthority, which the
        // camera app can be given access to.
        val photoURI: Uri? = FileProvider.getUriForFile(
            cordova.activity,
            fileProviderAuthority,
            photoFile
        )

        if (photoURI != null) {
            // Stored before launching so that the camera branch of onActivityResult and
            // launchCropper can find the file; onSaveInstanceState also saves it.
            currentPhotoPath = photoFile.absolutePath
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            // resolveActivity returns null when no installed app handles ACTION_IMAGE_CAPTURE.
            val cameraActivity = takePictureIntent.resolveActivity(cordova.activity.packageManager)
            if (hasCameraFeature() && cameraActivity != null) {
                // Registration and startActivityForResult run on the main dispatcher; this method
                // returns without waiting for them.
                launch(Dispatchers.Main) {
                    registerActivityResultCallback()
                    cordova.startActivityForResult(
                        this@FileManagementPlugin,
                        takePictureIntent,
                        CAMERA_LAUNCH_REQUEST_CODE
                    )
                }
                return true
            } else {
                Logger.warn(LOG_TAG, "No camera or camera component available!")
                return false
            }
        } else {
            callbackContext.error("Unable to create image file for capture")
            return false
        }
    }

    /**
     * Routes results by request code. The camera branch hands off to the cropper, the crop branch
     * answers the camera flow and single-image picks, and the picker branch answers all other
     * picks. Unknown codes are only logged.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        Logger.debug(LOG_TAG, "onActivityResult requestCode: $requestCode" +
                    " resultCode: $resultCode" +
                    " intent extras: ${intent?.extras}")

        when (requestCode) {
            CAMERA_LAUNCH_REQUEST_CODE -> {
                // A good result with a recorded path crops the captured file in place (createCopy
                // false), forcing a square for profile uploads.
                if (resultCode == Activity.RESULT_OK && currentPhotoPath.length > 0) {
                    launchCropper(null, false, profileUpload)
                } else {
                    // A cancelled capture, or an empty path such as one restored from a bundle
                    // without it, reports "No photo captured".
                    mCallbackContext.error("No photo captured")
                }
            }
            UPLOAD_FILE_REQUEST_CODE -> {
                // The work runs on the IO dispatcher because picked content is copied and may be
                // compressed.
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    launch(Dispatchers.IO) {
                        val uris = ArrayList<Uri>()
                        // A single pick arrives in intent.data. Multi-select
                        // (EXTRA_ALLOW_MULTIPLE) delivers URIs in clipData instead, and clip items
                        // without a URI are skipped.
                        if (intent.data != null) {
                            intent.data?.let { uris.add(it) }
                        } else {
                            intent.clipData?.let { clip ->
                                for (i in 0 until clip.itemCount) {
                                    clip.getItemAt(i)?.uri?.let {
                                        uris.add(it)
                                    }
                                }
                            }
                        }
                        val fileResponses = SelectFileResponse()
                        for (uri in uris) {
                            // createWithUri reads the picked item's metadata; a null result skips
                            // that URI without reporting an error.
                            UploadFile.createWithUri(cordova.activity, uri)?.let { result ->
                                Logger.debug(LOG_TAG, "result")
                                try {
                                    var photoFile = createTempImageFile(result.fileName!!)
                                    Uri.fromFile(photoFile)
                                    // A lone image takes the crop route: the cropper gets the
                                    // original URI and picks its own output (createCopy true).
                                    // This coroutine then returns without replying, because the
                                    // crop branch sends the response.
                                    if (result.isImage() && uris.size == 1) {
                                        currentPhotoPath = uri.path ?: ""
                                        launchCropper(uri, true, profileUpload)
                                        return@launch
                                    }
                                    // Copy the picked content into the upload directory
                                    FileOutputStream(photoFile).use { output ->
                                        cordova.activity.contentResolver.openInputStream(uri)?.use { input ->
                                            input.copyTo(output, 2048)
                                        }
                                    }
                                    // This compares the raw fileSizeLimit, which
                                    // resizeImageIfNeeded reads as megabytes when it is under 100.
                                    // That call itself skips the work when the copy already fits
                                    // the converted limit.
                                    if (result.fileSize > selectFileRequest.fileSizeLimit && result.isImage()) {
                                        Logger.debug(LOG_TAG, "File is too large, resizing.")
                                        photoFile = resizeImageIfNeeded(photoFile, selectFileRequest.fileSizeLimit, selectFileRequest.featureId, true)
                                    }
                                    // The returned URI points at the copy, or its resized
                                    // replacement, in the upload folder rather than at the picked
                                    // source.
                                    val photoURI: Uri? = FileProvider.getUriForFile(
                                        cordova.activity,
                                        fileProviderAuthority,
                                        photoFile
                                    )

                                    photoURI?.let {
                                        UploadFile.createWithUri(cordova.activity, it)?.let { fileResponse ->
                                            fileResponses.add(fileResponse)
                                        }
                                    }
                                } catch (ex: IOException) {
                                    // An IO failure drops only that file. The others are still
                                    // collected and the callback still receives success, possibly
                                    // with an empty array.
                                    Logger.error(LOG_TAG, "Exception selecting file for upload", ex)
                                }
                            }
                        }
                        // SelectFileResponse is serialized by Gson and re-parsed so that Cordova
                        // receives a JSONArray.
                        val jsonArrayString = mGson.toJson(fileResponses)
                        val jsonArray = JSONArray(jsonArrayString)
                        Logger.debug(LOG_TAG, "Sending response to callback: $jsonArray")
                        mCallbackContext.success(jsonArray)
                    }
                } else {
                    mCallbackContext.error("No file selected")
                }
            }
            CROP_PHOTO_REQUEST_CODE -> {
                launch(Dispatchers.IO) {
                    // getActivityResult reads the cropper's result from the intent; on a failed
                    // crop, its error is logged.
                    val result = CropImage.getActivityResult(intent)
                    if (resultCode == Activity.RESULT_OK) {
                        Logger.debug(LOG_TAG, "Crop images successful with result = $result")
                        // The cropped file's path comes from the result URI; resizeImageIfNeeded
                        // deletes that file when it has to produce a smaller one.
                        val uploadFilePath = File(result.uri.path ?: "")
                        val resizedImage = resizeImageIfNeeded(uploadFilePath, selectFileRequest.fileSizeLimit, selectFileRequest.featureId, true)
                        var uploadFileURI: Uri? =  FileProvider.getUriForFile(
                            cordova.activity,
                            fileProviderAuthority,
                            resizedImage
                        )
                        val uploadFile: UploadFile? = UploadFile.createWithUri(
                            cordova.activity,
                            uploadFileURI!!
                        )
                        Logger.debug(LOG_TAG, "uploadFile = $uploadFile")

                        // The reply holds a single-element array for the cropped, and possibly
                        // resized, image.
                        if (uploadFile != null) {
                            val responses = SelectFileResponse()
                            responses.add(uploadFile)
                            mCallbackContext.success(JSONArray(mGson.toJson(responses)))
                        }
                    } else {
                        Logger.logError(LOG_TAG, "Error cropping file: " + result?.error)
                        mCallbackContext.error("Error cropping file")
                    }
                }
            }
            else -> {
                Logger.warn(LOG_TAG, "Unexpected request code = $requestCode")
            }
        }
    }

    /**
     * Returns a file as a data URI through FileHelper.toDataUri with a scale factor. optString
     * gives "" for a missing key, which hits the blank-path error. optDouble gives NaN for a
     * missing key, so the 0.5 default applies only when the first argument is not a JSON object.
     * Not-found, scaling and null-pointer failures each map to their own error message.
     */
    @PluginAction(action = ACTION_GET_FILE)
    @Keep
    suspend fun getFile(rawArgs: JSONArray, callbackContext: CallbackContext) {
        Logger.debug(LOG_TAG, "getFile() args = $rawArgs")
        val fileData = rawArgs.optJSONObject(0)
        val filePath = fileData?.optString(FILE_PATH) ?: ""
        val scale = fileData?.optDouble(FILE_SCALE) ?: DEFAULT_FILE_SCALE

        if (!filePath.isBlank()) {
            try {
                val dataUrl = FileHelper.toDataUri(cordova.activity, filePath, scale)
                Logger.debug(LOG_TAG, "getFile() returning dataUrl= $dataUrl")
                callbackContext.success(dataUrl)
            } catch (e: FileNotFoundException) {
                Logger.error(LOG_TAG, "File not found: ", e)
                callbackContext.error("File not found!")
            } catch (iae: IllegalArgumentException) {
                Logger.error(LOG_TAG, "Error scaling bitmap: ", iae)
                callbackContext.error("Error scaling image to size!")
            } catch (npe: NullPointerException) {
                Logger.error(LOG_TAG, "NPE while parsing uri: ", npe)
                callbackContext.error("Bad file path!")
            }
        } else {
            callbackContext.error("File path cannot be blank!")
        }
    }

    /**
     * Parses the first argument into an UploadObject, flattens the headers and resolves the URL.
     * It then hands off to uploadFilesToServer with an UploadCallbackAdapter that replies to this
     * call. Any exception during that setup hides the loading indicator and returns a generic
     * error.
     */
    @PluginAction(action = ACTION_UPLOAD_FILES)
    @Keep
    suspend fun uploadFiles(rawArgs: JSONArray, callbackContext: CallbackContext) {
        mCallbackContext = callbackContext
        try {
            val jsonObject = rawArgs.getJSONObject(0)
            val uploadObject =
                mGson.fromJson(jsonObject.toString(), UploadObject::class.java)
            val headerMap: HashMap<String, String> = HashMap()
            uploadObject.headerArray?.apply {
                // Later maps override earlier ones: [{"A":"1"},{"A":"2","B":"3"}] yields A=2, B=3.
                for (headerEntry in this) {
                    for (tempMap in headerEntry) {
                        headerMap[tempMap.key] = tempMap.value
                    }
                }
            }
            if (null == uploadObject.fileArray || uploadObject.fileArray.isEmpty()) {
                callbackContext.error("upload file array is null, or empty")
                return
            }
            val uploadLink = uploadObject.uploadURI
            if (null != uploadLink) {
                // Links starting with "http", which includes https, are used as they are. Anything
                // else is appended to the session's apiServerURL after "/redboxroute", so "/docs"
                // becomes "<apiServerURL>/redboxroute/docs".
                val url = if (uploadLink.startsWith("http")) {
                    uploadLink
                } else {
                    mSessionManager.getServerSession()?.apiServerURL + "/redboxroute" + uploadLink
                }
                uploadFilesToServer(
                    cordova.activity,
                    uploadObject.featureID,
                    url,
                    UploadCallbackAdapter(callbackContext),
                    headerMap,
                    uploadObject.eventsObject,
                    uploadObject.fileArray.toList()
                )

            } else {
                callbackContext.error("upload url is null")
            }
        } catch (e: Exception) {
            Logger.error(LOG_TAG, "Exception caught in UploadFiles()", e)
            Logger.logException(LOG_TAG, e)
            hideLoadingIndicator(cordova.activity)
            callbackContext.error("Error uploading files")
        }

    }

    /**
     * Shows an uploading indicator when the context is a NavigationListener, builds the request
     * body in one of two formats, and sends it with executeProtectedRequest. The indicator is
     * hidden on both outcomes. Only success also empties the upload folder and clears the REST
     * plugin cache before passing on the response body as a string.
     */
    private fun uploadFilesToServer(
        context: Context,
        featureId: String?,
        url: String,
        callback: ResultCallback,
        headers: MutableMap<String, String>,
        jsonBody: JsonObject?,
        fileList: List<UploadFile>
    ) {

        if (context is NavigationListener) {
            context.onNavigate(
                "",
                mLocalizationManager.getResourceString("AND_uploading", R.string.uploading),
                false
            )
        }
        var requestBody: RequestBody
        // Elvis binds tighter than >, so this reads as (size or 0) > 0, which is false for a null
        // or empty JSON object.
        val hasBody = jsonBody?.size() ?: 0 > 0
        // With a body, base64Encode defaults to true when the key is absent; without a body, the
        // plain OkHttp form is always used.
        val shouldBase64Encode = if (hasBody) {
            jsonBody?.get(JSON_UPLOAD_BASE64_ENCODE)?.asBoolean ?: true
        } else {
            false
        }

        Logger.debug(LOG_TAG, "uploadFile() shouldBase64Encode = $shouldBase64Encode jsonBody = $jsonBody")
        if (shouldBase64Encode) {
            // Base64 mode uses the app's MultipartBodyBuilder. The same boundary goes into both
            // the Content-Type header and the body's media type, so the two must stay in step.
            val multipartBodyBuilder =
                MultipartBodyBuilder(context)
            if (hasBody) {
                multipartBodyBuilder.addJsonPart(jsonBody.toString())
            }
            for (uploadFile in fileList) {
                val fileUri = Uri.parse(uploadFile.filePath)
                val file = File(fileUri.path!!)
                val extension = file.extension
                // Extensions unknown to MimeTypeMap fall back to image/jpeg, and the plain branch
                // does the same.
                val mimeType =
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                        ?: "image/jpeg"
                multipartBodyBuilder.addFilePart(file.name, fileUri.toString(), mimeType, shouldBase64Encode)
            }
            headers["Content-Type"] = "multipart/form-data; boundary=${multipartBodyBuilder.currentBoundary}"
            requestBody = multipartBodyBuilder.build().toRequestBody(
                ("multipart/form-data; boundary=${multipartBodyBuilder.currentBoundary}").toMediaType()
            )
        } else {
            // Plain mode puts the JSON under the "json" form field. Each file becomes a form part
            // named after UploadFile.name, or "uploadfile" when that is blank.
            val requestBodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
            if (hasBody) {
                requestBodyBuilder.addFormDataPart(JSON_UPLOAD_EVENTS, jsonBody.toString())
            }
            for (uploadFile in fileList) {
                val fileUri = Uri.parse(uploadFile.filePath)
                val file = File(fileUri.path!!)
                val fileName = uploadFile.name ?: ""
                val extension = file.extension
                val mimeType =
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                        ?: "image/jpeg"

                val name = if (fileName.isBlank()) "uploadfile" else fileName
                // Each file is read fully into memory through the content resolver; a null stream
                // adds no part for that file.
                context.contentResolver?.openInputStream(fileUri)?.use { input ->
                    requestBodyBuilder.addFormDataPart(
                        name,
                        file.name,
                        input.readBytes().toRequestBody(mimeType.toMediaType())
                    )
                }
            }
            requestBody = requestBodyBuilder.build()
        }
        // The request gets the final headers map, which in base64 mode now carries the multipart
        // Content-Type.
        mADPNetworkManager.executeProtectedRequest(
            url, object : ResultCallback {
                override fun success(body: Any?) {
                    hideLoadingIndicator(context)
                    cleanUploadDirectory()
                    notifyRestPlugin()
                    // The body is cast to an OkHttp Response; its body is read as a string, or ""
                    // when absent.
                    callback.success(
                        ((body as Response).body?.string()
                            ?: "")
                    )
                }
                override fun onResult(error: Any?) {
                    hideLoadingIndicator(context)
                    callback.onResult(error)

                }

            }, headers, requestBody
        )
    }


    private fun openFilePicker(inputJson: String, callbackContext: CallbackContext) {
        val data =
            mGson.fromJson<List<SelectFileRequest>>(inputJson, ChooserRequestType().type)
        if (data.isEmpty()) {
            callbackContext.error("Invalid or no upload file specification sent")
        }
        val selectFileRequest = data[0]
        val mimeTypeList = ArrayList<String>()
        for (ext in selectFileRequest.fileTypeFilterArray) {
            val mimetype: String? = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
            if (mimetype != null) {
                mimeTypeList.add(mimetype)
            }
        }
        val mimeTypeArray = mimeTypeList.toTypedArray()
        val getIntent =
            Intent()
                .setType(ALL_FILES)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypeArray)
                .setAction(Intent.ACTION_OPEN_DOCUMENT)

        // Without EXTRA_ALLOW_MULTIPLE, the picker returns one URI in intent.data.
        if (selectFileRequest.maxNumberOfFiles > 1) {
            getIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }

        val chooserIntent = Intent.createChooser(getIntent, "Select a file")
        registerActivityResultCallback()
        cordova.startActivityForResult(
            this,
            chooserIntent,
            UPLOAD_FILE_REQUEST_CODE
        )
    }

    /**
     * Starts ADPCropImageActivity on uri, or on the file at currentPhotoPath when uri is null.
     * With createCopy, a null output URI lets the cropper pick its own destination; otherwise the
     * crop overwrites the source. forceSquare fixes the aspect ratio. Results return under
     * CROP_PHOTO_REQUEST_CODE. Registration is not repeated here, because this is only reached
     * from onActivityResult.
     */
    private fun launchCropper(uri: Uri?, createCopy: Boolean, forceSquare: Boolean) {
        val src: Uri = uri ?: Uri.fromFile(File(currentPhotoPath))
        val cropImage = CropImage.activity(src)
        cropImage.setOutputUri( if (createCopy) null else src)
        if (forceSquare) {
            cropImage.setFixAspectRatio(true)
        }
        val cropIntent = cropImage.getIntent(cordova.activity, ADPCropImageActivity::class.java)
        cordova.startActivityForResult(
            this@FileManagementPlugin,
            cropIntent,
            CROP_PHOTO_REQUEST_CODE
        )
    }

    companion object {
        private const val LOG_TAG = "FileManagementPlugin"

        /**
         * The three request codes must stay distinct, because onActivityResult routes on them.
         */
        private const val CAMERA_LAUNCH_REQUEST_CODE = 1111
        private const val CROP_PHOTO_REQUEST_CODE = 203
        private const val KEY_CURRENT_PHOTO_PATH = "currentPhotoPath"
        private const val KEY_SELECT_FILE_REQUEST = "selectFileRequest"
        private const val JSON_UPLOAD_BASE64_ENCODE = "base64Encode"
        private const val UPLOAD_FILE_REQUEST_CODE = 2222
        private const val ALL_FILES = "*/*"
        private const val ACTION_LAUNCH_CAMERA = "launchCamera"
        private const val ACTION_SELECT_FILES = "selectFiles"
        private const val ACTION_GET_FILE = "getFile"
        private const val ACTION_UPLOAD_FILES = "uploadFiles"
        private const val FILE_PATH = "filePath"
        private const val DEFAULT_FILE_SCALE = 0.5
        private const val JSON_UPLOAD_EVENTS = "json"
        private const val FILE_SCALE = "scale"

        // Temp file prefixes need at least three characters
        fun padFileName(filename: String): String {
            // For example, "a" becomes "a00"; names of three or more characters pass through
            // unchanged.
            var padded = filename
            while (padded.length < 3) {
                padded += "0"
            }
            return padded
        }
    }

    /**
     * Returns photoFile unchanged when it already fits; otherwise it returns a new file in the
     * upload folder. For the profile feature, an image wider or taller than 500 px is first scaled
     * to 500x500 and saved at quality 100 in its own format. Compressor then runs only if the
     * result still exceeds the limit. With deleteOriginal, the input file is removed afterwards.
     * Example: maxSize 2 gives 2,097,152 bytes, so a 3,000,000-byte 4000x4000 profile photo
     * becomes a 500x500 file, compressed further only if it is still over that size.
     */
    @Throws(IOException::class)
    private suspend fun resizeImageIfNeeded(photoFile: File, maxSize: Long, featureId: String?, deleteOriginal: Boolean): File {
        // Values below 100 are treated as megabytes and converted to bytes
        val resizeTo: Long = if (maxSize < 100) {
            maxSize * 1024 * 1024
        } else {
            maxSize
        }
        if (photoFile.length() <= resizeTo) {
            Logger.debug(LOG_TAG, "File size ${photoFile.length()}  is NOT larger than maxSize $resizeTo, skipping resizing")
            return photoFile
        }
        Logger.debug(LOG_TAG, "File size ${photoFile.length()}  is larger than maxSize $resizeTo, resizing image")
        var possiblyResizedPhoto = photoFile
        //profile picture handling
        if (selectFileRequest.featureId == "tacu_profile") {
            val options = BitmapFactory.Options()
            // This first decode fills in outWidth and outHeight for the bounds check.
            BitmapFactory.decodeFile(photoFile.absolutePath, options)
            val photoHeight = options.outHeight
            val photoWidth = options.outWidth
            // Either side over 500 triggers scaling. Both sides become 500, so a non-square image
            // changes its aspect ratio.
            if (photoHeight > 500 || photoWidth > 500) {
                Logger.debug(LOG_TAG, "Adjusting image bounds to 500x500")
                possiblyResizedPhoto = createTempImageFile(photoFile.name)
                val bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(photoFile.absolutePath), 500, 500, true)
                saveBitmap(bitmap, possiblyResizedPhoto, photoFile.compressFormat(), 100)
                Logger.debug(LOG_TAG, "New size after adjusting: ${possiblyResizedPhoto.length()}")
            }
        }
        Logger.debug(LOG_TAG, "possiblyResizedPhoto size ${possiblyResizedPhoto.length()}  is larger than maxSize $resizeTo, resizing image")
        val outputFile = createTempImageFile(photoFile.name)
        val resizedPhoto = if (possiblyResizedPhoto.length() > resizeTo) {
            Compressor.compress(cordova.activity, possiblyResizedPhoto) {
                destination(outputFile)
                size(resizeTo)
            }
        } else {
            possiblyResizedPhoto
        }
        Logger.debug(LOG_TAG, "File size ${photoFile.length()}  is larger than maxSize $resizeTo, \n resized image to ${resizedPhoto.length()}")
        if (deleteOriginal) {
            try {
                photoFile.delete()
            } catch(ex: IOException) {
                Logger.error(LOG_TAG, "Failed to delete original image prior to compression.", ex)
            }
        }
        return resizedPhoto
    }

    /**
     * Creates a uniquely named empty file in the upload folder, keeping the requested name as the
     * prefix and "." plus its extension as the suffix. For example, "image.jpg" gives image
     * followed by random digits and .jpg. Short names are padded by padFileName, and the folder is
     * created first when it is missing.
     */
    @Throws(IOException::class)
    fun createTempImageFile(filename: String): File {
        val file = File(filename)
        val extension = file.extension
        val fileName = padFileName(file.nameWithoutExtension)
        val uploadDir = uploadFileDir
        if (!uploadDir.exists()) {
            uploadDir.mkdir()
        }
        return File.createTempFile(
            fileName,
            ".$extension",
            uploadDir
        )
    }

    /**
     * Empties the upload folder through Utils.cleanDirectory; this runs at initialization and
     * after each successful upload.
     */
    private fun cleanUploadDirectory() {
        Utils.cleanDirectory(uploadFileDir)
    }

    /**
     * Counterpart of the onNavigate call in uploadFilesToServer; it does nothing when the context
     * is not a NavigationListener.
     */
    private fun hideLoadingIndicator(context: Context) {
        if (context is NavigationListener) {
            context.onReady()
        }
    }

    /**
     * Looks up the plugin registered as "REST" and clears its in-memory cache after a successful
     * upload; nothing happens when the web view or the plugin is missing.
     */
    private fun notifyRestPlugin() {
        (appWebView?.pluginManager?.getPlugin("REST") as RESTPlugin?)?.
            clearRestMemoryCache()
    }
}
