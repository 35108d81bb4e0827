/*
 * Runs a one-shot capture. On the first view creation it launches the camera-preview contract and
 * compresses the returned bitmap to JPEG. It then asks the activity-scoped OcrViewModel for
 * routing data and wraps the outcome in an OcrResponse. Every path ends in finish, which looks up
 * the callback in the "response" argument, invokes it and closes the host activity. Requests run
 * on the worker scope, which onDestroy cancels.
 */
package com.welnolor.mobileocr.ui

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.welnolor.mobileocr.TrackedReference
import com.welnolor.mobileocr.models.OcrErrorCodes
import com.welnolor.mobileocr.models.OcrResponse
import com.welnolor.mobileocr.models.OcrResponseError
import com.welnolor.mobileocr.models.OcrResponseSuccess
import com.welnolor.mobileocr.utils.OverlayWithHoleImageView
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import viewmodel.OcrViewModel

/**
 * Captures the check through the device camera, posts the image to the bank-routing service and
 * hands the result to the "response" callback, then closes the OCR screen.
 */
class OcrFragmentPayDocMgmt : Fragment() {

    /**
     * JvmField exposes this as a plain field that Java code can replace. It is cancelled in
     * onDestroy, which also drops any request still running.
     */
    @JvmField
    var worker: CoroutineScope = MainScope()

    /**
     * Registered at construction, as the result API requires before the fragment starts. A null
     * bitmap, returned when the capture is cancelled, ends with ImageCaptureCancelled.
     */
    private val capture = registerForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        if (bitmap == null) finish(OcrResponseError(OcrErrorCodes.ImageCaptureCancelled)) else post(bitmap)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        OverlayWithHoleImageView(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Launching only without saved state keeps a recreated fragment from opening the camera a
        // second time; a pending result still arrives through the registered callback.
        if (savedInstanceState == null) capture.launch(null)
    }

    override fun onDestroy() {
        worker.cancel()
        super.onDestroy()
    }

    private fun post(bitmap: Bitmap) {
        // Compressed to JPEG at quality 90. An empty byte array ends with EmptyImageData before
        // any request is made.
        val image = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        if (image.isEmpty()) return finish(OcrResponseError(OcrErrorCodes.EmptyImageData))
        // Scoped to the activity, so this is the same OcrViewModel instance that other users in
        // that activity get.
        val viewModel = ViewModelProvider(requireActivity())[OcrViewModel::class.java]
        worker.launch(Dispatchers.Main) {
            // runCatching turns any failure of requestRouting into ImageCaptureException, and the
            // cause is not passed on.
            val response = runCatching { viewModel.requestRouting(ByteArrayInputStream(image)) }
            finish(response.fold({ OcrResponseSuccess(it) }, { OcrResponseError(OcrErrorCodes.ImageCaptureException) }))
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun finish(response: OcrResponse) {
        // A missing argument or reference leaves the callback null, and then the activity only
        // closes.
        val callback = arguments?.getParcelable<TrackedReference<*>>("response")?.getReference() as ((OcrResponse) -> Unit)?
        callback?.invoke(response)
        activity?.finish()
    }
}
