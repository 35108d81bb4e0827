/*
 * Hosts the nested QR scanner for offline transfer and logs how long the screen stayed in front.
 * onAttach builds a component from the host activity and the application component and injects the
 * view model and analytics manager, so it must run before onCreateView reads the view model.
 * onCreateView sets the action bar title from a localized string and inflates the layout.
 * onViewCreated hands the scanner child fragment primary navigation. Each onPause logs the time
 * elapsed since the latest onResume.
 */
package com.galratra.android.selrator.ui.qrcode

import app.analytics.AnalyticsManager
import app.analytics.clock.OfflineTimeTracker
import app.databinding.QrScannerBinding
import app.selrator.component.SelraTorComponentFactory
import app.selrator.component.SelraTorModule
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.galratra.android.GalraTraApplication
import com.galratra.android.ColorIds
import com.galratra.android.R
import com.galratra.android.selrator.ui.SelraTorActivity
import com.galratra.android.selrator.viewmodel.OfflineTransferViewModel
import javax.inject.Inject

class OfflineTransferQRScannerFragment : Fragment() {

    private lateinit var binding: QrScannerBinding
    @Inject lateinit var viewModel: OfflineTransferViewModel
    @Inject lateinit var analyticsManager: AnalyticsManager

    /**
     * Zero means onResume has not run yet. Neither timestamp is reset, so each pause measures from
     * the latest resume.
     */
    private var resumeTimeMillis: Long = 0
    private var pauseTimeMillis: Long = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // With no activity attached nothing is injected, and the first read of viewModel or
        // analyticsManager then throws.
        activity?.let {
            val component = SelraTorComponentFactory.builder()
                .setSelraTorModule(SelraTorModule(it))
                .setAppDependencies(GalraTraApplication.appComponent())
                .build()
            component.injectOfflineTransferQRScannerFragment(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Reads the localized title through the view model injected in onAttach.
        val offlineTransferText = viewModel.localizationManager.getResourceString("AND_offline_transfer_qr_code", ColorIds.offline_transfer_qr_scanner_title)
        // The cast requires an SelraTorActivity host and throws for any other activity.
        val offlineActivity = activity as SelraTorActivity
        offlineActivity.supportActionBar?.title = offlineTransferText
        binding = QrScannerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Gives the layout's data binding a reference to this fragment.
        binding.fragment = this
        // The nested scanner goes back with an accepted code through the clock's navigation host, as a destination does.
        childFragmentManager.beginTransaction().setPrimaryNavigationFragment(childFragmentManager.findFragmentById(R.id.transferScanner)).commit()
    }

    override fun onPause() {
        super.onPause()
        pauseTimeMillis = System.currentTimeMillis()

        // Skips logging if no resume was recorded. For example, resumed at 1000 and paused at 4500
        // logs 3500 ms.
        if (resumeTimeMillis > 0) {
            OfflineTimeTracker(analyticsManager).logPauseDuration(pauseTimeMillis - resumeTimeMillis)
        }
    }

    override fun onResume() {
        super.onResume()
        resumeTimeMillis = System.currentTimeMillis()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only forwards to the superclass and adds no handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object
}
