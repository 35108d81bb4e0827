/*
 * Shows a back-camera preview and hands each frame to an ML Kit scanner limited to QR codes, then
 * asks an activity-scoped QrViewModel whether to accept each decoded text. onCreateView builds the
 * scanner, the view model and the action bar title, and onViewCreated starts the camera provider
 * whose listener binds preview and analysis once the view exists. Decoded texts reach
 * onCodeScanned, which shares pausedAtMillis and resumedAtMillis with onPause and onResume to time
 * each scan session and log it through OfflineTimeTracker. An accepted code zeroes
 * resumedAtMillis, so later frames are ignored until the next resume, and pops the back stack.
 */
package com.galratra.android.qr.ui

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.LifecycleCameraController
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.analytics.AnalyticsManager
import app.analytics.clock.OfflineTimeTracker
import app.databinding.QrScannerFragmentBinding
import app.injection.DaggerFragmentInjector
import app.localization.LocalizationManager
import logging.Logger2
import com.galratra.android.GalraTraApplication
import com.galratra.android.ColorIds
import com.galratra.android.ViewIds
import com.galratra.android.ui.BaseActivity
import com.google.common.util.concurrent.ListenableFuture
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import qrviewmodel.PositionListener
import qrviewmodel.QrTextFilter
import qrviewmodel.QrViewModel
import qrviewmodel.QrViewModelFactory
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class QrScannerFragment : Fragment() {

    companion object {
        private const val TAG = "QrScannerFragment"
    }

    /**
     * Created in onViewCreated and shut down in onDestroyView, so each new view gets a fresh
     * analyzer thread.
     */
    private lateinit var cameraExecutor: ExecutorService
    private lateinit var qrScannerView: PreviewView
    private lateinit var mBinding: QrScannerFragmentBinding
    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    /**
     * Set once and never cleared here, so each fragment instance asks for the camera permission at
     * most once.
     */
    private var cameraPermissionRequested = false

    lateinit var mLocalizationManager: LocalizationManager
    lateinit var mAnalyticsManager: AnalyticsManager

    private lateinit var mViewModel: QrViewModel

    /**
     * Both are epoch milliseconds; resumedAtMillis of zero means no scan session is open, which
     * stops pause logging and code handling.
     */
    private var pausedAtMillis: Long = 0
    private var resumedAtMillis: Long = 0

    private var barcodeScanner: BarcodeScanner? = null

    /**
     * accept returns true for any text that Uri.parse does not throw on, and reset holds no state
     * to clear.
     */
    class UriCodeValidator : QrTextFilter {
        override fun accept(rawText: String): Boolean {
            // Every scanned text is accepted
            Uri.parse(rawText)
            return true
        }

        override fun reset() = Unit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs only when an activity is attached; otherwise mAnalyticsManager stays
        // unset and the first timing log would throw.
        activity?.let {
            DaggerFragmentInjector.newFactory()
                .create(GalraTraApplication.appComponent, it)
                .injectQrScanner(this)
        }
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mLocalizationManager = GalraTraApplication.appComponent.localizationManager
        
        val barcodeScannerOption = BarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
            .build()

        barcodeScanner = BarcodeScanning.getClient(barcodeScannerOption)

        // Each callback builds a new OfflineTimeTracker; a rejection is logged with a fixed value
        // of 0.
        val listener = object : PositionListener {
            override fun onCodeRejected() = OfflineTimeTracker(mAnalyticsManager)
                .logScanRejected(0L)

            override fun onCodeAccepted(resumeDelayMillis: Long) = OfflineTimeTracker(mAnalyticsManager)
                .logWakeDelay(resumeDelayMillis)

            override fun onPaused(pauseDurationMillis: Long) = OfflineTimeTracker(mAnalyticsManager)
                .logPauseDuration(pauseDurationMillis)
        }

        // Scoped to the activity, so the factory and its validator and listener are used only when
        // no QrViewModel exists there yet.
        mViewModel = ViewModelProvider(
            requireActivity(),
            QrViewModelFactory(mLocalizationManager, UriCodeValidator(), listener)
        )[QrViewModel::class.java]

        mViewModel.apply {
            // Requires the host to be a BaseActivity, or the cast throws ClassCastException.
            val title = localizationManager.getResourceString(
                "AND_offline_transfer_qr_code",
                ColorIds.qrScannerTitle
            )

            (activity as BaseActivity).supportActionBar?.title = title
        }

        mBinding = QrScannerFragmentBinding.inflate(inflater, container, false)

        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        cameraExecutor.shutdown()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            // Consumes the menu item without further action.
            ViewIds.qrScannerMenuItem -> {
                true
            }

            else -> super.onOptionsItemSelected(item)
        }

    override fun onPause() {
        super.onPause()

        pausedAtMillis = System.currentTimeMillis()
        // Example: resumed at 10_000 and paused at 12_500 gives 2_500, which is logged here and
        // passed to onPaused, whose listener logs it again.
        if (resumedAtMillis > 0) {
            OfflineTimeTracker(mAnalyticsManager)
                .logPauseDuration(pausedAtMillis - resumedAtMillis)
            mViewModel.callbacks?.onPaused(pausedAtMillis - resumedAtMillis)
            mViewModel.qrActions.reset()
        }
    }

    override fun onResume() {
        super.onResume()

        // A non-zero value reopens scanning after an earlier accept.
        resumedAtMillis = System.currentTimeMillis()

        requestCameraPermission()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        cameraExecutor = Executors.newSingleThreadExecutor()

        cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
        cameraProviderFuture.addListener({
            bindCameraFromFuture()
        }, ContextCompat.getMainExecutor(requireContext()))

        mBinding.fragment = this

        qrScannerView = mBinding.previewView
    }

    private fun onCodeScanned(code: String) {
        Logger2.log(TAG, "Scanned code=$code")

        // Zero means a code was already accepted since the last resume.
        if (resumedAtMillis == 0L) return

        // Example: resumed at 5_000 and accepted at 5_800 gives an 800 ms delay, both logged and
        // passed to onCodeAccepted.
        if (mViewModel.qrActions.accept(code)) {
            pausedAtMillis = System.currentTimeMillis()
            OfflineTimeTracker(mAnalyticsManager).logWakeDelay(pausedAtMillis - resumedAtMillis)
            mViewModel.callbacks?.onCodeAccepted(pausedAtMillis - resumedAtMillis)

            // QR code accepted reset timestamps.
            resumedAtMillis = 0

            // Navigation happens only if the parent manager has a primary navigation fragment;
            // otherwise the scanner stays on screen.
            mBinding.fragment?.parentFragmentManager?.primaryNavigationFragment?.let {
                it.findNavController().popBackStack()
            }
        } else {
            // Rejected codes leave the timestamps alone, so scanning continues.
            mViewModel.callbacks?.onCodeRejected()
        }
    }

    fun requestCameraPermission() {
        // Only sent request if needed and not yet requested
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED && !cameraPermissionRequested

        ) {
            cameraPermissionRequested = true
            // The request goes through the activity, so the permission result arrives in the
            // activity's callback and not in this fragment.
            ActivityCompat.requestPermissions(
                requireActivity(),
                arrayOf(Manifest.permission.CAMERA),
                123
            )
        }
    }

    private fun bindCamera(cameraProvider: ProcessCameraProvider) {
        val preview: Preview = Preview.Builder().build()

        val cameraSelector: CameraSelector = CameraSelector.Builder()
            .requireLensFacing(CameraSelector.LENS_FACING_BACK)
            .build()

        val cameraController = LifecycleCameraController(requireContext())
        cameraController.setEnabledUseCases(3)

        // Before binding, the preview may report no resolution, in which case 1920x1080 becomes
        // the analysis target.
        val resolution = preview.resolutionInfo?.resolution ?: android.util.Size(1920, 1080)
        val imageAnalysis = ImageAnalysis.Builder()
            .setTargetResolution(resolution)
            .setBackpressureStrategy(0)
            .build()
        // Every path must close imageProxy, since the analyzer gets no further frames until the
        // current one is closed.
        imageAnalysis.setAnalyzer(cameraExecutor) { imageProxy ->
            val rotationDegrees = imageProxy.imageInfo.rotationDegrees
            val mediaImage = imageProxy.image
            if (mediaImage != null) {
                val image = InputImage.fromMediaImage(mediaImage, rotationDegrees)
                // A null scanner closes the frame straight away through the elvis branch.
                barcodeScanner?.process(image)
                    ?.addOnSuccessListener { barcodes ->
                        if (barcodes.isNotEmpty()) {
                            for (barcode in barcodes) {
                                // A null rawValue becomes the text "null" through toString and is
                                // still passed on.
                                onCodeScanned(barcode.rawValue.toString())
                            }
                        }
                    }
                    // Cancellation and failures of a single frame are ignored
                    ?.addOnCanceledListener { }
                    ?.addOnFailureListener { }
                    ?.addOnCompleteListener { imageProxy.close() }
                    ?: imageProxy.close()
            } else {
                imageProxy.close()
            }
        }

        // Binding to the fragment's view starts and stops the camera with the view's lifecycle.
        cameraProvider.bindToLifecycle(viewLifecycleOwner, cameraSelector, preview, imageAnalysis)

        // The surface provider comes from the previewView stored in onViewCreated, so binding must
        // follow that assignment.
        preview.setSurfaceProvider(qrScannerView.surfaceProvider)
    }

    private fun bindCameraFromFuture() {
        // The write screen replaces the scanner (its layout's start) before the camera is ready.
        if (view == null) return
        // The listener runs only after the future completes, so get returns without blocking.
        val cameraProvider: ProcessCameraProvider = cameraProviderFuture.get()
        bindCamera(cameraProvider)
    }
}
