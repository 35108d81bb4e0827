package com.galratra.android.flutter.filemanagement

import android.app.Activity
import android.app.Application
import androidx.fragment.app.FragmentActivity
import app.deeplink.FileHelper
import logging.Logger2
import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi

class FileManagementBridge(private val application: Application) {
    /**
     * Holds the result passed to the most recent showFilePickerSheet call; a later call replaces
     * it, and it is not cleared after success.
     */
    private var pendingResult: NativeApi.Result? = null
    private var lastFilePath = ""
    private var lastFileName = ""

    companion object {
        private const val FILE_SELECT_CODE = 323456
    }

    fun showFilePickerSheet(activity: Activity, fileLimit: Long, featureId: String, nativeApiResult: NativeApi.Result) {
        pendingResult = nativeApiResult
        // The sheet receives fileLimit and featureId; the file path comes back later through
        // returnSelectedFileToFlutter.
        val bottomSheetFragment = CustomBottomSheetDialogFragment.factory.newInstance(fileLimit, featureId)
        bottomSheetFragment.show(
            (activity as FragmentActivity).supportFragmentManager,
            "bottom_sheet_dialog_picker"
        )
    }

    /**
     * If no sheet has been shown yet, pendingResult is null, so the file is read but nothing is
     * returned.
     */
    fun returnSelectedFileToFlutter(selectFilePath: String) {
        Logger2.log("ADPFileManager", "setSelectFileDataAndReturnToFlutter() file path = $selectFilePath ")
        val byte: ByteArray? = FileHelper.readBytes(application, selectFilePath)


        Logger2.log(
            "ADPFileManager",
            "setSelectFileDataAndReturnToFlutter() file path = $selectFilePath | file data = ${byte.toString()}"
        )
        // The reply map carries filePathURL and fileData; fileData is null when readBytes returns
        // null.
        val map = HashMap<String, Any?>()
        map.put("filePathURL", selectFilePath)
        map.put("fileData", byte)
        val results: NativeApi.MapMessage = NativeApi.MapMessage()
        results.setValues(map)

        pendingResult?.success(results)
    }
}
