/*
 * Shows a bottom sheet of file sources, launches the camera or a picker, and turns what comes back
 * into cached copies reported as maps through a stored ListCallback. It also builds multipart
 * upload requests from such maps and sends them. selectFiles stores the callback and featureId and
 * registers this object for activity results. launchCamera and launchFilePicker start activities
 * under request codes that onActivityResult later dispatches on, and copies go through
 * copySelectedFile and createImageFile into one cache directory. mCallback, featureId and
 * cameraImagePath are shared by the launch and result sides, so each must be set before its
 * activity returns; a later selectFiles replaces them.
 */
package com.galratra.android.plugins

import analytics2.AnalyticsTracker
import analytics2.AnalyticsTracker.FileAction
import analytics2.AnalyticsTracker.FileSource
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import app.localization.LocalizationManager
import activity.callbacks.NavigationListener
import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi
import com.galratra.android.ColorIds
import com.galratra.android.LayoutIds
import com.galratra.android.ViewIds
import com.galratra.android.ViewResourceIds
import com.galratra.android.models.plugin.filemanagement.UploadFile
import com.galratra.android.networking.MultipartBodyBuilder
import com.galratra.android.networking.NetworkManager
import com.galratra.android.networking.ProgressStreamManager
import com.galratra.android.networking.ResultCallback
import com.galratra.android.session.SessionManager
import com.galratra.android.ui.BaseActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.JsonObject
import logging.Logger
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * One instance keeps the selection state between launching an activity and receiving its result,
 * so the same object that launched must be the one registered with BaseActivity.
 */
@Suppress("FunctionName", "TooGenericExceptionCaught", "TooManyFunctions")
class FileSelectorHelper(
    private val networkManager: NetworkManager,
    private val sessionManager: SessionManager,
    private val mobileAnalytics: AnalyticsTracker,
    private val localizationManager: LocalizationManager,
    private val gson: Gson,
    private val progressManager: ProgressStreamManager
) : BaseActivity.ActivityResultCallback {

    /**
     * Starts as FallbackCallback, so a result that arrives before any selectFiles call is only
     * logged instead of failing on an unset callback.
     */
    private var mCallback: ListCallback = FallbackCallback()
    /**
     * Set by launchCamera to the absolute path of the file the camera writes into; read by the
     * 1111 branch of onActivityResult to find the photo, and stays empty until a camera launch.
     */
    private var cameraImagePath: String = ""

    class FallbackCallback : ListCallback {
        override fun onSuccess(successMessage: String, fileMapList: List<Any?>) {
            Logger.warn("FileSelectorHelper", "Failed to initiate callback but received success=$successMessage")
        }

        override fun onError(errorMessage: String) {
            Logger.warn("FileSelectorHelper", "Failed to initiate callback, received error=$errorMessage")
        }
    }

    /**
     * req.name from the last selectFiles call, attached to every selection analytics event; null
     * until selectFiles runs.
     */
    private var featureId: String? = null

    /**
     * Adapts the network ResultCallback to ResponseCallback: onResult carries an error String and
     * success carries an OkHttp Response, and any other payload type throws ClassCastException at
     * the cast.
     */
    class UploadCallback(private val fileUploadCallback: ResponseCallback) : ResultCallback {
        override fun onResult(result: Any?) {
            handleError(result as String)
        }

        override fun success(response: Any?) {
            handleSuccess(response as Response)
        }

        private fun handleSuccess(response: Response) {
            Logger.debugLazy("FileSelectorHelper") { "UploadFiles() success: $response" }
            fileUploadCallback.onResponse(response)
        }

        private fun handleError(response: String) {
            Logger.debugLazy("FileSelectorHelper") { "UploadFiles() error response: $response" }
            fileUploadCallback.onError(response)
        }
    }

    companion object {
        /**
         * Appends "0" until the name has at least three characters, e.g. "ab" becomes "ab0" and ""
         * becomes "000"; longer names are returned unchanged. File.createTempFile rejects prefixes
         * shorter than three characters, which createImageFile relies on this to avoid.
         */
        fun padFilename(filename: String): String {
            var modifiedFilename = filename
            while (modifiedFilename.length < 3) {
                modifiedFilename += "0"
            }
            return modifiedFilename
        }

        /**
         * Builds a header map from a list of entries: a HashMap with "name" and "value" keys
         * becomes one header, any other HashMap has every key and value copied. For example,
         * [{name=A, value=1}, {B=2, C=3}] gives {A=1, B=2, C=3}. A null list gives an empty map,
         * later duplicates overwrite earlier ones, and a null value becomes the text "null"
         * through toString.
         */
        fun parseHeaders(headersMap: List<Any>?): HashMap<String, String> {
            val headers: HashMap<String, String> = HashMap()
            headersMap?.forEach { entry ->
                Logger.debug("FileSelectorHelper", "entry = $entry of type = ${entry::class.simpleName}")
                if (entry is HashMap<*, *>) {
                    val map = entry as Map<String, *>
                    if (map.containsKey("name") && map.containsKey("value")) {
                        val name = map["name"].toString()
                        val value = map["value"].toString()
                        Logger.debug("FileSelectorHelper", "header entries contain 'name: $name' and 'value: $value'")
                        headers[name] = value
                    } else {
                        Logger.debug("FileSelectorHelper", "header entry being parsed as HashMap without 'name' and " +
                                "'value' keys")
                        map.forEach { (key, value) ->
                            val keyString = key.toString()
                            val valueString = value.toString()
                            Logger.debug("FileSelectorHelper", "key: $keyString value: $valueString")
                            headers[keyString] = valueString
                        }
                    }
                } else {
                    // Entries that are not HashMaps are skipped, so they add no header.
                    Logger.warn("FileSelectorHelper", "httpRequest() header entry was an unexpected type!")
                }
            } // end headersMap.forEach
            return headers
        }
    }

    /**
     * Fills the bottom sheet in order with camera, photo library and documents options, then shows
     * it. Only the documents option is unconditional. Camera and library need an image type among
     * the accepted extensions, and the camera also needs camera hardware. Each option dismisses
     * the sheet after launching.
     */
    @Keep
    @PluginAction(action = "selectFiles")
    fun selectFiles(
        activity: Activity,
        fragment: Fragment,
        req: NativeApi.FileFilterMessage,
        callback: ListCallback
    ) {
        // User presented with a button with a camera icon and a separate button for the photo library

        mCallback = callback
        // Used by every analytics event logged for this selection, including the ones logged later
        // in onActivityResult.
        featureId = req.name
        val mimeTypes = mutableSetOf<String>() // Set to hold unique MIME types
        val accepts = req.fileTypes

        // Keeps only the top-level type before the slash, e.g. "png" maps to "image/png" and adds
        // "image"; extensions MimeTypeMap does not know are dropped. The set only decides whether
        // the camera and library options appear.
        for (i in accepts.indices) {
            val acceptedType = accepts[i]
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(acceptedType)
            if (mimeType != null) {
                val subType = mimeType.substringBefore("/")
                mimeTypes.add(subType)
                Logger.debug("FileSelectorHelper", "Adding mime sub-type: $mimeType")
            }
        }

        val inflater = activity.layoutInflater
        val opView = inflater.inflate(LayoutIds.fileSelectorSheet, null)
        // The inflated sheet root must be a LinearLayout or this cast throws; option rows are
        // added to it in display order.
        val buttonContainer = opView as LinearLayout
        val bottomSheetDialog = BottomSheetDialog(buttonContainer.context)
        bottomSheetDialog.setContentView(buttonContainer)
        bottomSheetDialog.dismissWithAnimation = true

        val hasCamera =
            activity.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

        // With no accepted image type, e.g. only "pdf", neither the camera nor the library row is
        // added and the sheet shows documents alone.
        if (mimeTypes.contains("image")) {
            // if I have hardware and I can get to the camera, then I might be able to take a photo!
            if (hasCamera) {
                // This block will perform Dynamic UI allocation
                val opView =
                    inflater.inflate(LayoutIds.fileSelectorOption, buttonContainer, false)
                val opImage = opView.findViewById<ImageView>(ViewIds.optionIcon)
                opImage.setImageResource(ViewResourceIds.cameraIcon)
                val opText = opView.findViewById<TextView>(ViewIds.optionText)
                opText.text =
                    localizationManager.getResourceString("AND_takeAPhoto", ColorIds.takeAPhoto)

                opView.setOnClickListener {
                    val permission = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA)
                    // Without the permission the tap only requests it and leaves the sheet open,
                    // so the user has to tap again after granting.
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        requestCameraPermission(activity)
                    } else {
                        // Passes the caller's callback, so launch failures are reported to it
                        // directly rather than through mCallback.
                        launchCamera(fragment, req, callback)
                        bottomSheetDialog.dismiss()
                    }
                }
                // adds the camera view to the view group which has the two auxiliary views
                buttonContainer.addView(opView)
            }

            // This block will perform Dynamic UI allocation for the second button
            val opViewTwo = inflater.inflate(LayoutIds.fileSelectorOption, buttonContainer, false)
            val opImageTwo = opViewTwo.findViewById<ImageView>(ViewIds.optionIcon)
            opImageTwo.setImageResource(ViewResourceIds.photoLibraryIcon)
            val opTextTwo = opViewTwo.findViewById<TextView>(ViewIds.optionText)
            opTextTwo.text =
                localizationManager.getResourceString("AND_photoLibrary", ColorIds.photoLibrary)

            opViewTwo.setOnClickListener {
                // launch files activity and Android will launch a file selection intent
                launchFilePicker(activity, req, true)
                bottomSheetDialog.dismiss()
            }
            buttonContainer.addView(opViewTwo)

        }

        // This block will perform Dynamic UI allocation for the third button
        val opViewThree = inflater.inflate(LayoutIds.fileSelectorOption, buttonContainer, false)
        val opImageThree = opViewThree.findViewById<ImageView>(ViewIds.optionIcon)
        opImageThree.setImageResource(ViewResourceIds.documentsIcon)
        val opTextThree = opViewThree.findViewById<TextView>(ViewIds.optionText)
        opTextThree.text =
            localizationManager.getResourceString("IOS_documents", ColorIds.documents)

        // false selects the document picker with request code 2222; this row is added whatever the
        // accepted types are.
        opViewThree.setOnClickListener {
            // launch files activity and Android will launch a file selection intent
            launchFilePicker(activity, req, false)
            bottomSheetDialog.dismiss()
        }
        buttonContainer.addView(opViewThree)

        bottomSheetDialog.show()

        // Results are routed here only when the activity is a BaseActivity; with any other
        // activity onActivityResult is never called and the stored callback never hears back.
        if (activity is BaseActivity) {
            activity.registerActivityResultCallback(this)
        }
    }

    /**
     * Asks for CAMERA under request code 123; this class reads no result for that code.
     */
    private fun requestCameraPermission(activity: Activity) {
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(android.Manifest.permission.CAMERA),
            123
        )
    }

    /**
     * Dispatches on the request codes used at launch: 1111 from launchCamera, 2222 from the
     * document picker and 3333 from the photo library. Any other code is ignored, so the callback
     * is not invoked.
     */
    override fun onActivityResult(context: Context, requestCode: Int, resultCode: Int, intent: Intent?) {
        Logger.debug("FileSelectorHelper",
            "onActivityResult requestCode: $requestCode resultCode: $resultCode intent extras: ${intent?.extras}"
        )

        when (requestCode) {
            1111 -> {
                if (resultCode == Activity.RESULT_OK) {
                    var mappedFile = emptyMap<String, Any>()
                    if (context != null) {
                        val file = File(cameraImagePath)
                        // Wraps the captured file in a content URI under this app's provider
                        // authority so UploadFile reads it the same way as a picked file.
                        val fileURI = FileProvider.getUriForFile(context, getFileProviderAuthority(context), file)
                        val selectedFile = UploadFile.createWithUri(context, fileURI)
                        // If createWithUri returns null, mappedFile stays empty and onSuccess
                        // still receives a list holding one empty map.
                        if (selectedFile != null) {
                            mappedFile = mapOf(
                                "filePath" to selectedFile.filePath,
                                "fileName" to selectedFile.fileName,
                                "fileSize" to selectedFile.fileSize,
                                "originalFilePath" to file.absolutePath
                            )
                        }
                    }
                    // as? Long yields null when the size is missing or of another type, so
                    // analytics then gets no size.
                    mobileAnalytics.trackFileEvent(
                        featureId,
                        mappedFile["fileSize"] as? Long,
                        FileAction.SUCCESS,
                        FileSource.TAKE_PHOTO
                    )
                    mCallback.onSuccess("Success", listOf(mappedFile))
                } else {
                    mobileAnalytics.trackFileEvent(
                        featureId,
                        null,
                        FileAction.FAILED,
                        FileSource.TAKE_PHOTO
                    )
                    mCallback.onError("Bad Result Code=$resultCode")
                }
            }
            2222 -> {
                handleSelectionResult(context, resultCode, intent, FileSource.SELECT_FILES)
            }
            3333 -> {
                handleSelectionResult(context, resultCode, intent, FileSource.PHOTO_LIBRARY)
            }
        }
    }

    /**
     * A single pick arrives in intent.data and a multiple pick in clipData; data wins when both
     * are present. Each URI is copied into the cache and failed copies, returned as empty maps,
     * are dropped. For example, three picks with one unreadable give onSuccess with two maps, and
     * analytics records only the first file's size.
     */
    private fun handleSelectionResult(context: Context?, resultCode: Int, intent: Intent?, source: FileSource) {
        if (resultCode == Activity.RESULT_OK && intent != null) {
            val selectedFileURIs = mutableListOf<Uri>()

            if (intent.data != null) {
                intent.data?.let { fileUri -> selectedFileURIs.add(fileUri) }
            } else if (intent.clipData != null) {
                val clipData = intent.clipData
                clipData?.let {
                    for (i in 0 until it.itemCount) {
                        it.getItemAt(i)?.uri?.let { fileUri -> selectedFileURIs.add(fileUri) }
                    }
                }
            }

            val mappedFiles = mutableListOf<Map<String, Any>>()
            for (fileUri in selectedFileURIs) {
                // A null context skips every copy, which leads to the "Error finding files"
                // branch.
                context?.let { copySelectedFile(it, fileUri).takeIf { m -> m.isNotEmpty() }?.let { m -> mappedFiles.add(m) } }
            }

            if (mappedFiles.isNotEmpty()) {
                mobileAnalytics.trackFileEvent(featureId, mappedFiles.first()["fileSize"] as? Long, FileAction.SUCCESS, source)
                mCallback.onSuccess("Success", mappedFiles)
            } else {
                mobileAnalytics.trackFileEvent(featureId, null, FileAction.FAILED, source)
                mCallback.onError("Error finding files")
            }
        } else {
            mobileAnalytics.trackFileEvent(featureId, null, FileAction.FAILED, source)
            mCallback.onError("Bad Result Code=$resultCode or Intent=$intent")
        }
    }

    /**
     * Copies the picked content into the upload cache directory under a name derived from the
     * picked file's name, then reads the copy back through the FileProvider. The returned map
     * holds the copy's metadata and its absolute path. A null UploadFile or an IOException yields
     * an empty map, which callers treat as failure.
     */
    private fun copySelectedFile(context: Context, selectedFile: Uri): Map<String, Any> {
        var mappedFile = emptyMap<String, Any>()
        val selectedFileObject = UploadFile.createWithUri(context, selectedFile)
        selectedFileObject?.let {
            try {
                val destFile = createImageFile(context, it.fileName)

                // use closes both streams even when copying throws; 2048 is the copy buffer size.
                FileOutputStream(destFile).use { output ->
                    context.contentResolver.openInputStream(selectedFile)?.use { input ->
                        input.copyTo(output, 2048)
                    }
                }
                // "filePath" below is whatever UploadFile derives from this provider URI, while
                // "originalFilePath" is the plain absolute path of the cached copy.
                val fileURI: Uri? = FileProvider.getUriForFile(context, getFileProviderAuthority(context), destFile)
                if (fileURI != null) {
                    val uploadFile = UploadFile.createWithUri(context, fileURI)
                    if (uploadFile != null) {
                        mappedFile = mapOf(
                            "filePath" to uploadFile.filePath,
                            "fileName" to uploadFile.fileName,
                            "fileSize" to uploadFile.fileSize,
                            "originalFilePath" to destFile.absolutePath
                        )
                    }
                }
            } catch (e: IOException) {
                Logger.error("FileSelectorHelper", "Exception selecting file for upload", e)
            }
        }
        return mappedFile
    }

    /**
     * Splits the name into stem and extension, pads the stem and lets createTempFile add random
     * digits between them. For example, "a.pdf" becomes something like a00<digits>.pdf in
     * cacheDir/upload_docs, and a name without an extension gets a bare "." suffix. Distinct calls
     * with the same name therefore never collide.
     */
    @Throws(IOException::class)
    fun createImageFile(context: Context, filename: String): File {
        // Get the original file extension from the file path
        val originalFile = File(filename)
        val extension = originalFile.extension
        val preparedFilename = padFilename(originalFile.nameWithoutExtension)

        // Directory holding the upload copies
        val uploadDirectory = getUploadDir(context)

        // Check if dir exists or not, if not, then create one
        if (!uploadDirectory.exists()) {
            // createTempFile throws IOException if the directory is missing, so it is created
            // first.
            uploadDirectory.mkdir()
        }

        return File.createTempFile(preparedFilename, ".$extension", uploadDirectory)
    }

    /**
     * Creates the destination file before anything else and reports "Error creating image file"
     * with false if that throws. Otherwise it stores the path, builds a content URI and starts
     * ACTION_IMAGE_CAPTURE under code 1111 with EXTRA_OUTPUT, so the camera writes into that file
     * and onActivityResult picks it up. Returns true only when the intent was started.
     */
    private fun launchCamera(
        fragment: Fragment,
        req: NativeApi.FileFilterMessage,
        selectorCallback: ListCallback
    ): Boolean {
        val photoFile: File
        try {
            photoFile = createImageFile(fragment.requireContext(), "image.jpg")
        } catch (e: IOException) {
            selectorCallback.onError("Error creating image file")
            return false
        }

        val upload = req.fileTypes.isEmpty()
        if (upload) {
            // Would like to abort here if the accept array is bunk

            selectorCallback.onError("Invalid or no upload file specification sent")
        }

        val photoURI: Uri? = fragment.context?.let { context ->
            FileProvider.getUriForFile(
                context,
                getFileProviderAuthority(context),
                photoFile
            )
        }

        // Must be set before the camera starts, because the 1111 result branch only knows the file
        // through this field.
        cameraImagePath = photoFile.absolutePath

        var hasCamera = false
        val context = fragment.activity
        if (context?.packageManager?.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) == true) {
            hasCamera = true
        }

        val currentActivity = fragment.activity

        // At this point we will know we have a camera and are able to perform
        // queries as to whether the camera can take photographic pictures
        if (hasCamera && currentActivity != null) {
            requestCameraPermission(currentActivity)
        }

        // Without camera hardware or an attached activity nothing is launched; a FAILED event is
        // logged and the error goes to the passed callback.
        return if (hasCamera && currentActivity != null) {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            }

            mobileAnalytics.trackFileEvent(featureId, null, FileAction.STARTED, FileSource.TAKE_PHOTO)
            // 1111 is the code the camera branch of onActivityResult matches.
            ActivityCompat.startActivityForResult(currentActivity, intent, 1111, null)
            true
        } else {
            mobileAnalytics.trackFileEvent(featureId, null, FileAction.FAILED, FileSource.TAKE_PHOTO)
            selectorCallback.onError("Unable to create image file for capture")

            false
        }
    }

    /**
     * Unlike selectFiles, maps each extension to its full MIME type, e.g. ["pdf", "xyz"] gives
     * ["application/pdf"]. Multiple selection is enabled when req.timestamp is above 1, with null
     * treated as 0. The photo library uses ACTION_PICK on external images, while documents use
     * ACTION_OPEN_DOCUMENT restricted by EXTRA_MIME_TYPES.
     */
    private fun launchFilePicker(activity: Activity, req: NativeApi.FileFilterMessage, isPhotoLibrary: Boolean) {
        val mimeTypes = mutableListOf<String>() // MIME types for the picker

        val multiple = req.timestamp ?: 0L
        val multipleFiles = multiple > 1

        mobileAnalytics.trackFileEvent(
            featureId,
            null,
            FileAction.STARTED,
            if (isPhotoLibrary) FileSource.PHOTO_LIBRARY
            else FileSource.SELECT_FILES
        )

        val fileTypes = req.fileTypes

        for (i in fileTypes) {
            // File extensions are mapped to MIME types
            val acceptedType = i
            val mappedMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(acceptedType)
            if (mappedMimeType != null) {
                mimeTypes.add(mappedMimeType) // Add the MIME type string directly
            }
        }
        val mimeTypesArray = mimeTypes.toTypedArray()
        val intent = if (isPhotoLibrary) {
            Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        } else {
            Intent().setType("*/*").addCategory(Intent.CATEGORY_OPENABLE).setAction(
                Intent.ACTION_OPEN_DOCUMENT
            ).apply {
                if (mimeTypesArray.isNotEmpty()) {
                    putExtra(Intent.EXTRA_MIME_TYPES, mimeTypesArray) // Add the MIME types as extras
                }
            }
        }

        if (multipleFiles) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        // The chooser wraps only the document intent; for the library it is replaced by the bare
        // intent, launched with code 3333, while documents use 2222.
        var chooserIntent = Intent.createChooser(intent, "Select a file")
        val requestCode =
            if (isPhotoLibrary) {
                chooserIntent = intent
                3333
            } else {
                2222
            }

        ActivityCompat.startActivityForResult(activity, chooserIntent, requestCode, null)
    }

    /**
     * Parses req.tags as headers, requires a non-empty file list and a non-null req.parentId as
     * the target URL, and turns each file map into an UploadFile before handing off to
     * performUpload. Every failure, including exceptions thrown while converting, is reported
     * through fileUploadCallback.onError, and the method returns normally.
     */
    @Keep
    @PluginAction(action = "uploadFiles")
    suspend fun uploadFiles(
        activity: Activity,
        req: NativeApi.FileListRecord,
        progressManager: ProgressStreamManager,
        fileUploadCallback: ResponseCallback
    ) {
        // Errors are reported through fileUploadCallback
        Logger.debug("FileSelectorHelper", "uploadFiles() started")

        try {
            val headers = parseHeaders(req.tags)

            if (req.files.isEmpty()) {
                fileUploadCallback.onError("upload file array is null, or empty")
                return
            }
            // Progress UI is handled in performUpload(...)

            // Get callback routing
            val callback = UploadCallback(fileUploadCallback)
            val baseUrl = req.parentId
            if (baseUrl != null) {
                // A relative parentId is prefixed with the session's apiServerURL and
                // "/redboxroute", e.g. "/x" becomes <apiServerURL>/redboxroute/x; resolveUrl
                // leaves the result alone once it starts with "http".
                val url = if (!(baseUrl.startsWith("http"))) {
                    sessionManager.getServerSession()?.apiServerURL + "/redboxroute" + baseUrl
                } else {
                    baseUrl
                }

                val postUrl = resolveUrl(url, headers)

                // Convert mapped files to UploadFiles
                val uploadFiles = mutableListOf<UploadFile>()
                // Each map needs fileName, filePath and a numeric fileSize; a non-numeric size
                // throws NumberFormatException, which the outer catch reports. An optional "name"
                // becomes the multipart field name.
                for (mappedFile in req.files) {
                    uploadFiles.add(
                        UploadFile(
                            mappedFile["fileName"].toString(),
                            mappedFile["filePath"].toString(),
                            mappedFile["fileSize"].toString().toLong(),
                            mappedFile["name"]?.toString()
                        )
                    )
                }
                // Properties that do not serialise to a JSON object make this throw; the upload
                // then continues with no JSON part.
                val eventsObject: JsonObject? = try {
                    gson.toJsonTree(req.properties).asJsonObject
                } catch (e: Exception) {
                    Logger.warn("FileSelectorHelper", "eventsObject error=${e.printStackTrace()}")
                    null
                }
                // The upload's analytics id comes from req.folderId, not from the featureId field
                // set by selectFiles.
                val parentId = req.folderId ?: "no_feature_id"
                // req.shared controls the progress UI and defaults to true; req.size is passed as
                // the timeout and defaults to 0.
                performUpload(
                    activity,
                    featureId = parentId,
                    postUrl,
                    callback,
                    headers,
                    eventsObject,
                    req.subfolders,
                    uploadFiles,
                    req.shared ?: true,
                    progressManager,
                    req.size ?: 0L
                )
            } else {
                fileUploadCallback.onError("upload url is null")
            }

        } catch (ex: Exception) {
            val errorMessage = "Exception caught in UploadFiles() $ex"
            Logger.error("FileSelectorHelper", "Exception caught in UploadFiles()", ex)
            Logger.recordException("FileSelectorHelper", ex)
            fileUploadCallback.onError(errorMessage)
        }
    }

    /**
     * Closes the progress shown by performUpload through onReady; contexts that are not
     * NavigationListener are left untouched.
     */
    private fun hideProgress(context: Context) {
        if (context is NavigationListener) {
            context.onReady()
        }
    }

    /**
     * The package name plus ".fileprovider"; camera capture and picked-file copies both resolve
     * their URIs with this authority.
     */
    private fun getFileProviderAuthority(context: Context): String {
        return context.packageName + ".fileprovider"
    }

    /**
     * Picks the host for a relative URL. For example, "/myadp_prefix/a" gets the Rdbx server URL,
     * "/b" with consumerappoid "X" gets the API server URL, and "/b" with consumerappoid missing
     * or "RDBX" gets the Rdbx server URL. URLs already starting with "http" are unchanged, and the
     * header lookup is case-sensitive.
     */
    private fun resolveUrl(baseUrl: String, headers: Map<String, String>): String {
        var url = baseUrl

        url = if (baseUrl.startsWith("/myadp_prefix")) {
            sessionManager.getRdbxServerUrl() + baseUrl
        } else if (!baseUrl.startsWith("http")) {
            if (headers["consumerappoid"] != null && headers["consumerappoid"] != "RDBX") {
                sessionManager.getApiServerUrl() + baseUrl
            } else {
                sessionManager.getRdbxServerUrl() + baseUrl
            }
        } else {
            baseUrl
        }
        return url
    }

    /**
     * Camera photos and picked-file copies share this one cache subdirectory.
     */
    private fun getUploadDir(context: Context): File {
        return File(context.cacheDir, "upload_docs")
    }

    /**
     * Shows progress if asked, builds the request body in one of two ways, wraps the caller's
     * callback with analytics and progress hiding, and sends the request. The body is built before
     * sending, so file-reading failures surface as exceptions here, which uploadFiles catches.
     */
    private fun performUpload(
        context: Context,
        featureId: String?,
        url: String,
        callback: ResultCallback,
        headers: HashMap<String, String>,
        jsonBody: JsonObject?,
        formDataList: List<Map<String, String>>?,
        fileList: List<UploadFile>,
        showProgressUI: Boolean,
        progressManager: ProgressStreamManager,
        timeoutSeconds: Long
    ) {
        // Progress appears only when the flag is set and the context can navigate; both result
        // paths below call hideProgress.
        if (context is NavigationListener && showProgressUI) {
            val message = localizationManager.getResourceString("AND_uploading", ColorIds.uploading)
            val title = ""
            context.onNavigate(title, message, false)
        }

        // Calculate common param flags
        val needsB64encoding: Boolean = if ((jsonBody?.size() ?: 0) > 0) {
            jsonBody?.get("base64Encode")?.asBoolean ?: true
        } else {
            false
        }
        // The JSON part is added only when the object has at least one entry.
        val isFormData = (jsonBody?.size() ?: 0) > 0
        val hasFields = (formDataList?.size ?: 0) > 0

        // Configure requestBody params
        Logger.debug(
            "FileSelectorHelper",
            "uploadFile() shouldBase64Encode = $needsB64encoding jsonBody = $jsonBody"
        )

        // Base64 branch: MultipartBodyBuilder gets the JSON part and one part per file, each
        // flagged for encoding. formDataList and UploadFile.name are not used in this branch.
        val requestBody = if (needsB64encoding) {
            val multipartBodyBuilder = MultipartBodyBuilder(context)
            if (isFormData) {
                multipartBodyBuilder.addJsonPart(jsonBody.toString())
            }
            fileList.forEach { uploadFile ->
                val fileUri = Uri.parse(uploadFile.filePath)
                val originalFile = File(fileUri.path)
                val fileMimeTypeBase =
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(originalFile.extension)
                // Extensions unknown to MimeTypeMap are sent as image/jpeg, here and in the plain
                // branch.
                val fileMimeType = fileMimeTypeBase ?: "image/jpeg"
                multipartBodyBuilder.addFilePart(
                    originalFile.name,
                    fileUri.toString(),
                    fileMimeType,
                    needsB64encoding
                )
            }
            // The explicit header and the body's media type must carry the same boundary, so both
            // read currentBoundary from the same builder.
            headers["Content-Type"] =
                "multipart/form-data; boundary=" + multipartBodyBuilder.currentBoundary
            multipartBodyBuilder.build().toRequestBody(
                ("multipart/form-data; boundary=" + multipartBodyBuilder.currentBoundary).toMediaType()
            )
        } else {
            // Plain branch: an OkHttp form with a "json" part, every key and value of each
            // formDataList map as a text field, then each file read fully into memory.
            val multipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
            if (isFormData) {
                multipartBuilder.addFormDataPart("json", jsonBody.toString())
            }
            if (hasFields && formDataList != null) {
                formDataList.forEach { map ->
                    map.forEach { (key, value) ->
                        multipartBuilder.addFormDataPart(key.toString(), value.toString())
                    }
                }
            }

            fileList.forEach { uploadFile ->
                val fileUri = Uri.parse(uploadFile.filePath)

                val originalFile = File(fileUri.path)
                val multipartFieldName = uploadFile.name ?: ""

                val fileMimeTypeBase =
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(originalFile.extension)
                val fileMimeType = fileMimeTypeBase ?: "image/jpeg"
                // A blank or missing UploadFile.name falls back to the field name "uploadfile".
                val multipartFieldNameString =
                    if (multipartFieldName.isBlank() || multipartFieldName.isEmpty()) {
                        "uploadfile"
                    } else {
                        multipartFieldName
                    }

                // Open InputStream to read the file content
                context.contentResolver?.openInputStream(fileUri)?.use { inputStream ->
                    // Read the content as a byte array and create RequestBody from it
                    val fileBytes = inputStream.readBytes()
                    val requestBody: RequestBody = fileBytes.toRequestBody(fileMimeType.toMediaType())
                    multipartBuilder.addFormDataPart(multipartFieldNameString, uploadFile.fileName, requestBody)
                }
            } // end fileList.forEach
            multipartBuilder.build()
        }

        // Wraps the caller's callback so each outcome first logs analytics with the body length
        // and hides progress before forwarding the error String or the Response.
        val resultCallback: ResultCallback = object : ResultCallback {
            override fun onResult(result: Any?) {
                val error = result as String
                mobileAnalytics.logFileUpload(
                    featureId,
                    requestBody.contentLength(),
                    FileAction.FAILED
                )
                hideProgress(context)

                callback.onResult(error)
            }

            override fun success(response: Any?) {
                handleSuccess(response as Response)
            }

            private fun handleSuccess(response: Response) {
                mobileAnalytics.logFileUpload(
                    featureId,
                    requestBody.contentLength(),
                    FileAction.SUCCESS
                )
                hideProgress(context)

                callback.success(response)
            }
        } // end of resultCallback

        // COUNT is logged with the number of files, then STARTED with the body length, both before
        // the request is sent.
        mobileAnalytics.logFileUpload(featureId, fileList.size.toLong(), FileAction.COUNT)
        mobileAnalytics.logFileUpload(featureId, requestBody.contentLength(), FileAction.STARTED)

        // Sends the body with the built headers, progress manager and timeout; the outcome arrives
        // only through resultCallback.
        networkManager.executeProtectedRequest(
            url,
            resultCallback,
            headers,
            requestBody,
            progressManager,
            timeoutSeconds
        )
    }
}
