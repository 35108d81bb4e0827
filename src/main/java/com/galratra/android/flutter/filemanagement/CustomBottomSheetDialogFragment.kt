/*
 * Shows a bottom sheet that lets the user get an image from the camera or from the system document
 * picker, shrinks it to a size limit, and passes the resulting file path to FileManagementBridge.
 * Each row's click handler stores a pendingSource and requests a permission; once the permission
 * is granted, onPermissionResult launches either the camera or the picker. A camera shot goes
 * through a crop activity before compression, while a picked file is first copied into the cache.
 * The launchers are registered in onAttach, currentPhotoPath survives recreation through the saved
 * state, and mJobs holds the coroutines that onDestroy cancels.
 */
package com.galratra.android.flutter.filemanagement

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import com.galratra.android.GalraTraApplication
import com.galratra.android.R
import com.galratra.android.models.plugin.filemanagement.SelectFileResponse
import com.galratra.android.models.plugin.filemanagement.UploadFile
import com.galratra.android.ui.ADPCropImageActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.theartofdev.edmodo.cropper.CropImage
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.destination
import id.zelory.compressor.constraint.size
import app.injection.DaggerFragmentInjector
import java.io.File
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.localization.LocalizationManager
import logging.Logger

class CustomBottomSheetDialogFragment : BottomSheetDialogFragment() {

  /**
   * Replaced by the "max_file_size" argument in onAttach; compressFile reads values below 100 as
   * megabytes and larger values as bytes.
   */
  private var maxFileSize: Long = 1_000_000
  private var featureId: String = "defaultFeature"
  /**
   * Either "camera" or "file"; a click handler sets it before the permission request so that
   * onPermissionResult knows what to launch once permission is granted.
   */
  private var pendingSource: String = ""
  /**
   * Absolute path of the file the camera writes into; it is saved and restored with the instance
   * state, so onCameraResult can still find the file if the fragment was recreated while the
   * camera app was in front.
   */
  private var currentPhotoPath: String = ""

  private lateinit var permissionRequest: ActivityResultLauncher<String>
  private lateinit var takePictureRequest: ActivityResultLauncher<Uri>
  private lateinit var cropPictureRequest: ActivityResultLauncher<Intent>
  private lateinit var selectFileRequest: ActivityResultLauncher<Array<String>>
  @Inject lateinit var mLocalizationManager: LocalizationManager
  @Inject lateinit var mADPFileManager: FileManagementBridge
  @Inject lateinit var mScope: CoroutineScope
  /**
   * Coroutines started from result callbacks; they call requireContext, which throws once the
   * fragment is detached, so onDestroy cancels them.
   */
  private val mJobs = mutableListOf<Job>()

  override fun onAttach(context: Context) {
    super.onAttach(context)

    // Injection must happen before onCreateView, which reads mLocalizationManager to build the row
    // titles.
    DaggerFragmentInjector.newFactory()
        .create(GalraTraApplication.appComponent(), requireActivity())
        .injectBottomSheet(this)

    arguments?.let { args ->
      maxFileSize = args.getLong("max_file_size")
      featureId = args.getString("feature_id", "defaultFeature")
    }

    // Activity result launchers have to be registered before the fragment reaches STARTED, and
    // onAttach is early enough for that.
    permissionRequest =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), this::onPermissionResult)

    takePictureRequest =
        registerForActivityResult(ActivityResultContracts.TakePicture(), this::onCameraResult)

    cropPictureRequest =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), this::onCropResult)

    selectFileRequest =
        registerForActivityResult(ActivityResultContracts.OpenDocument(), this::onFilePicked)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val root = inflater.inflate(R.layout.layout_root, null) as LinearLayout

    // The camera row is added only when the device reports some camera, so the sheet can have two
    // or three rows.
    if (hasCamera()) {
      val takePhotoLayout = inflater.inflate(R.layout.layout_item, root, false)
      takePhotoLayout
          .findViewById<ImageView>(R.id.iconImage)
          .setImageResource(R.drawable.ic_baseline_photo_camera_18)
      takePhotoLayout
          .findViewById<TextView>(R.id.titleText)
          .text =
          mLocalizationManager.getResourceString("AND_takeAPhoto", R.string.takePhoto)
      takePhotoLayout.setOnClickListener(this::onCameraClicked)
      root.addView(takePhotoLayout)
    }

    val photoLibraryLayout = inflater.inflate(R.layout.layout_item, root, false)
    photoLibraryLayout
        .findViewById<ImageView>(R.id.iconImage)
        .setImageResource(R.drawable.ic_outline_perm_media_78)
    photoLibraryLayout
        .findViewById<TextView>(R.id.titleText)
        .text =
        mLocalizationManager.getResourceString("AND_photoLibrary", R.string.photoLibrary)
    photoLibraryLayout.setOnClickListener(this::onPhotoLibraryClicked)
    root.addView(photoLibraryLayout)

    val documentLayout = inflater.inflate(R.layout.layout_item, root, false)
    documentLayout
        .findViewById<ImageView>(R.id.iconImage)
        .setImageResource(R.drawable.ic_baseline_attachment_24)
    documentLayout
        .findViewById<TextView>(R.id.titleText)
        .text =
        mLocalizationManager.getResourceString("IOS_documents", R.string.documents)
    documentLayout.setOnClickListener(this::onDocumentsClicked)
    root.addView(documentLayout)

    return root
  }

  override fun onSaveInstanceState(outState: Bundle) {
    Logger.d(TAG, "onSaveInstanceState()")
    // Keeps the pending camera target path so it can be restored if the fragment is recreated.
    outState.putString(CURRENT_PHOTO_PATH, currentPhotoPath)
    super.onSaveInstanceState(outState)
  }

  override fun onViewStateRestored(savedInstanceState: Bundle?) {
    Logger.d(TAG, "onViewStateRestored()")
    savedInstanceState?.let {
      currentPhotoPath = it.getString(CURRENT_PHOTO_PATH, "")
    }
    super.onViewStateRestored(savedInstanceState)
  }

  override fun onDestroy() {
    mJobs.forEach { it.cancel() }
    mJobs.clear()
    super.onDestroy()
  }

  private fun onPermissionResult(isGranted: Boolean) {
    if (isGranted) {
      Logger.d(TAG, "PERMISSION GRANTED. Do the thing!")
      // Any source other than "camera" opens the file picker.
      if (pendingSource == "camera") {
        launchCamera()
      } else {
        launchFilePicker()
      }
    } else {
      Logger.w(TAG, "Permission denied. You're beat!")
    }
  }

  private fun onCameraResult(success: Boolean) {
    if (success) {
      Logger.d(TAG, "We good! Got that image, BOY.")
      // The crop reads from and writes back to the same file, so the cropped image replaces the
      // captured one at currentPhotoPath.
      val uri = Uri.fromFile(File(currentPhotoPath))
      val intent =
          CropImage.activity(uri)
              .setOutputUri(uri)
              .getIntent(requireActivity(), ADPCropImageActivity::class.java)
      cropPictureRequest.launch(intent)
    } else {
      Logger.w(TAG, "Unable to capture the image!!!")
    }
  }

  private fun onCropResult(intent: ActivityResult) {
    // The crop output is compressed inside a coroutine on the injected scope, and the Job is
    // recorded so onDestroy can cancel it.
    mJobs += mScope.launch {
      val result = CropImage.getActivityResult(intent.data)
      val outputUri = result?.uri
      val outputUriPath = outputUri?.path

      // A cancelled crop or a result without a file path ends here, and the sheet stays open.
      if (intent.resultCode != Activity.RESULT_OK || outputUriPath == null) {
        Logger.w(TAG, "cropPictureRequest returned a bad result!")
        return@launch
      }

      Logger.d(TAG, "Crop images successful with resultUriPath = $outputUriPath")
      val resizedImageFile =
        withContext(mScope.coroutineContext + Dispatchers.IO) {
          compressFile(
            File(outputUriPath),
            maxFileSize,
            featureId,
            true
          )
        }
      // The resulting file is exposed as a content URI through the same FileProvider authority
      // that launchCamera uses.
      val newUri =
          FileProvider.getUriForFile(
            requireContext(),
            getFileProviderAuthority(),
            resizedImageFile
          )
      val uploadFile = UploadFile.createWithUri(requireContext(), newUri)
      Logger.d(TAG, "uploadFile = $uploadFile")
      if (uploadFile != null) {
        val selectedFile = SelectFileResponse()
        selectedFile.add(uploadFile)
        // Only the file path is sent to Flutter; dismissAllowingStateLoss does not throw if the
        // state has already been saved, because the coroutine can finish after
        // onSaveInstanceState.
        mADPFileManager.returnSelectedFileToFlutter(uploadFile.filePath)
        dismissAllowingStateLoss()
      }
    }
  }

  private fun onFilePicked(uri: Uri?) {
    // A null URI means the picker was closed without a choice; nothing happens and the sheet stays
    // open.
    if (uri != null) {
      mJobs += mScope.launch {
        Logger.d(TAG, "Selected file = ${uri.path}")
        val uploadFile =
            UploadFile.createWithUri(requireActivity(), uri) ?: return@launch
        val cacheFile =
            createCacheFile(uploadFile.fileName, getUploadDir())
        cacheFile.outputStream().use { iops ->
          requireActivity()
              .contentResolver
              .openInputStream(uri)
              ?.use { ips -> ips.copyTo(iops, 2048) }
        }
        // Compression starts from the cache copy, so deleting the original only ever removes that
        // copy and never the user's document.
        val resizedImageFile =
            compressFile(
                cacheFile,
                maxFileSize,
                featureId,
                true
            )
        val newUri =
          FileProvider.getUriForFile(
            requireContext(),
            getFileProviderAuthority(),
            resizedImageFile
          )
        val newUploadFile = UploadFile.createWithUri(requireContext(), newUri)
        Logger.d(TAG, "uploadFile = $newUploadFile")
        if (newUploadFile != null) {
          mADPFileManager.returnSelectedFileToFlutter(newUploadFile.filePath)
          dismissAllowingStateLoss()
        }
      }
    }
  }

  private fun onDocumentsClicked(view: View) {
    pendingSource = "file"
    // The Documents row and the Photo Library row follow the same path: the storage permission
    // first, then the same image-only picker.
    permissionRequest.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
  }

  private fun onCameraClicked(view: View) {
    pendingSource = "camera"
    permissionRequest.launch(Manifest.permission.CAMERA)
  }

  private fun onPhotoLibraryClicked(view: View) {
    pendingSource = "file"
    permissionRequest.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
  }

  private fun launchFilePicker() {
    // These MIME types restrict OpenDocument to JPEG, PNG, GIF and BMP images.
    val docs = arrayOf("image/jpeg", "image/png", "image/gif", "image/bmp")

    selectFileRequest.launch(docs)
  }

  /**
   * Returns photoFile unchanged if it fits the limit; otherwise it returns a new compressed file
   * in the upload directory.
   */
  private suspend fun compressFile(
    photoFile: File,
    maxSize: Long,
    featureId: String,
    deleteOriginalIfCompressedImage: Boolean
  ): File {
    var maxSizeBytes = maxSize
    // Sizes below 100 are given in megabytes
    if (maxSizeBytes < 100) {
      // For example, a maxSize of 5 becomes 1024 * 5 * 1024 = 5,242,880 bytes, while the default
      // of 1,000,000 stays a byte count.
      maxSizeBytes = 1024 * (maxSizeBytes * 1024)
    }
    // A file at or below the limit is returned as it is, with no copy made.
    if (photoFile.length() <= maxSizeBytes) {
      return photoFile
    } else {
      val cacheFile =
          createCacheFile(photoFile.name, getUploadDir())
      Logger.d(
          "CustomBottomSheetDialogFragment",
          "File size ${photoFile.length()}  is larger than maxSize $maxSizeBytes, resizing image"
      )
      val compressedImageFile =
        Compressor.compress(
            requireContext(),
            photoFile
        ) {
          destination(cacheFile)
          // The size constraint makes Compressor aim for an output no larger than maxSizeBytes,
          // written to cacheFile.
          size(maxSizeBytes)
        }
      Logger.d(
          "CustomBottomSheetDialogFragment",
          "File size ${photoFile.length()}  is larger than maxSize $maxSizeBytes, resized image to ${compressedImageFile.length()}"
      )
      if (deleteOriginalIfCompressedImage) {
        try {
          photoFile.delete()
        } catch (e: IOException) {
          Logger.e(
              "CustomBottomSheetDialogFragment",
              "Failed to delete original image prior to compression.",
              e
          )
        }
      }
      return compressedImageFile
    }
  }

  private fun launchCamera() {
    // Creates an empty temp file named like image*.jpg in the upload directory; the camera app
    // fills it through the content URI built next.
    val photoFile =
        createCacheFile(DEFAULT_FILENAME, getUploadDir())
    Logger.d(TAG, "created photoFile with path = ${photoFile.absolutePath}")
    // getUriForFile throws IllegalArgumentException if the file lies outside the paths configured
    // for this FileProvider authority.
    val uri =
      FileProvider.getUriForFile(
        requireContext(),
        getFileProviderAuthority(),
        photoFile
      )
    Logger.d(TAG, "Launch takePictureRequest with uri path = ${uri?.path}")
    // The path is stored before launching, because onCameraResult only gets a success flag and has
    // to find the image itself.
    currentPhotoPath = photoFile.absolutePath
    takePictureRequest.launch(uri)
  }

  private fun getFileProviderAuthority(): String {
    return requireActivity().application.packageName + ".fileprovider"
  }

  private fun hasCamera() =
      requireActivity().packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

  private fun getUploadDir(): File {
    // All three flows write into this one cache subdirectory.
    return File(requireContext().cacheDir, "upload_docs")
  }

  companion object {
    private const val TAG = "CustomBottomSheetDialogFragment"
    private const val CURRENT_PHOTO_PATH = "currentPhotoPath"
    private const val DEFAULT_FILENAME = "image.jpg"

    private fun createCacheFile(
      fileName: String,
      dir: File
    ): File {
      // Only the name's base and extension are used, so the result is always placed in dir; for
      // example, "ab.png" gives prefix "ab0", suffix ".png", and a random part between them. A
      // name without an extension gives the suffix ".".
      val sourceFile = File(fileName)
      val ext = sourceFile.extension
      val baseName = sourceFile.nameWithoutExtension.padToMinLength()
      if (!dir.exists()) {
        // mkdir creates just the last level, which is enough because the cache directory is its
        // parent.
        dir.mkdir()
      }
      return File.createTempFile(baseName, ".$ext", dir)
    }

    // Temp file prefixes need at least three characters
    private fun String.padToMinLength(): String {
      var prefix = this
      // Appends zeros until there are three characters; for example, "a" becomes "a00" and "abc"
      // stays the same.
      while (prefix.length < 3) {
        prefix += "0"
      }
      return prefix
    }

    fun newInstance(
      maxFileSize: Long,
      featureId: String
    ): CustomBottomSheetDialogFragment {
      // The argument keys must match the ones onAttach reads, or the defaults will apply.
      val options = CustomBottomSheetDialogFragment()
      val args = Bundle()
      args.putLong("max_file_size", maxFileSize)
      args.putString("feature_id", featureId)
      options.arguments = args
      return options
    }
  }

}
