/*
 * Shows the current offline transfer as a QR code that can also be copied, written to NFC or
 * shared as a PDF. renderQrCode builds a transfer URL from the view model, turns it into a bitmap,
 * and binds the bitmap along with the list from buildAllocations into an AllocationListState. Only
 * when the bitmap exists are the long-click copy and the NFC button wired. The options menu shares
 * the drawn layout as a one-page PDF. Injection in onAttach must come first, and offlineAnalytics
 * is set in onCreateView before anything logs through it.
 */
package com.galratra.android.selrator.ui.qrcode

import logging.Logger2
import util.FileShareHelper
import barcode.BarcodeGenerator
import app.analytics.AnalyticsManager
import app.analytics.clock.OfflineTimeTracker
import app.databinding.QrCodeViewBinding
import app.localization.LocalizationManager
import app.selrator.component.SelraTorComponentFactory
import app.selrator.component.SelraTorModule
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.galratra.android.GalraTraApplication
import com.galratra.android.ColorIds
import com.galratra.android.R
import com.galratra.android.ViewIds
import com.galratra.android.nfc.NfcHandler as NfcActions
import com.galratra.android.nfc.NfcListener
import com.galratra.android.selrator.ClockTransferUrlHelper
import com.galratra.android.selrator.SelraTorOption
import com.galratra.android.selrator.PunchManager
import com.galratra.android.selrator.model.LaborAllocation
import com.galratra.android.selrator.model.ListItem
import com.galratra.android.selrator.ui.SelraTorActivity
import com.galratra.android.selrator.ui.businessstructures.BusinessStructuresViewModel
import com.galratra.android.selrator.viewmodel.AllocationListState
import com.galratra.android.selrator.viewmodel.OfflineTransferViewModel
import com.google.gson.Gson
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject

class QrCodeViewFragment : Fragment() {

    @Inject lateinit var gson: Gson
    @Inject lateinit var punchManager: PunchManager
    /**
     * Not injected. It is created in onCreateView just before renderQrCode, and both sharePdf and
     * renderQrCode depend on it.
     */
    lateinit var offlineAnalytics: OfflineTimeTracker

    private lateinit var binding: QrCodeViewBinding
    @Inject lateinit var viewModel: OfflineTransferViewModel
    @Inject lateinit var businessStructuresViewModel: BusinessStructuresViewModel
    @Inject lateinit var analyticsManager: AnalyticsManager
    @Inject lateinit var localizationManager: LocalizationManager

    /**
     * The result is ordered as laborAllocations, then business-structure entries, then selected
     * overrides. Without an allocation type code or a selected job, only the first and last groups
     * appear.
     */
    private fun buildAllocations() : List<LaborAllocation> {
        val allocations = arrayListOf<LaborAllocation>()

        // A null type code, or no selected job, skips the business-structure group entirely.
        punchManager.getOnlinePunchManager().getBusinessStructuresAllocationTypeCode(
            viewModel.punchActionIndex,
            viewModel.punchMode === SelraTorOption.ADVANCED_OPTIONS
        )?.let { locationCode ->
            businessStructuresViewModel.selectedJob.value?.let { jobCode ->
                locationCode.listItems?.forEach { code ->
                    if (code.codeValue != "Job") {
                        // The copy keeps J's code value and replaces null long and short names
                        // with empty strings.
                        allocations += LaborAllocation(code, ListItem(codeValue = jobCode.codeValue, longName = jobCode.longName ?: "", shortName = jobCode.shortName ?: ""))
                    }
                }

                locationCode.listItems?.forEach { code ->
                    if (code.codeValue == "Job") {
                        allocations += LaborAllocation(code, jobCode)
                    }
                }
            }
        }

        val allOverrides = mutableListOf<LaborAllocation>()
        // Only codes with selected exactly true are added. Each one is keyed by a ListItem whose
        // value and both names are the code set's title.
        viewModel.entryOverrideCodeType?.codeSets?.let { codeSets ->
            codeSets.forEach { codes ->
                codes.codeListItems.forEach { code ->
                    if (code.selected == true) {
                        allOverrides += LaborAllocation(
                            ListItem(codeValue = codes.codeListTitle, longName = codes.codeListTitle, shortName = codes.codeListTitle),
                            code
                        )
                    }
                }
            }
        }

        // List concatenation keeps duplicates across the three groups.
        return viewModel.laborAllocations + allocations + allOverrides
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        activity?.let {
            val component = SelraTorComponentFactory.builder()
                .setSelraTorModule(SelraTorModule(it))
                .setAppDependencies(GalraTraApplication.appComponent())
                .build()
            component.injectQrCodeViewFragment(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_qr_code_view, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The cast throws if the host is not a SelraTorActivity.
        val offlineActivity = activity as SelraTorActivity
        offlineActivity.supportActionBar?.title = localizationManager.getResourceString("AND_offline_transfer_qr_code", ColorIds.offline_transfer_qr_code_title)
        binding = QrCodeViewBinding.inflate(inflater, container, false)
        // Must come before renderQrCode, which logs through it.
        offlineAnalytics = OfflineTimeTracker(analyticsManager)

        renderQrCode()

        return binding.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the share-PDF item is handled here; every other item goes to the superclass.
        return if (item.itemId == ViewIds.action_share_pdf) {
            sharePdf()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun sharePdf() {
        offlineAnalytics.logMethodCall("pdf", 0L)
        // Uses a "share" subdirectory of the cache dir, creating it if missing.
        val cacheDir = File(activity?.cacheDir, "share").apply {
            if (!exists()) mkdirs()
        }

        // createTempFile picks a fresh name on each call, so repeated shares do not overwrite each
        // other.
        val file = File.createTempFile("barcode", ".pdf", cacheDir)
        val fos = FileOutputStream(file)

        // create a new document
        val document = PdfDocument()

        // create a page description
        val pageInfo = PdfDocument.PageInfo.Builder(1100, 1600, 1).create()

        // start a page
        val page = document.startPage(pageInfo)

        // Flushes pending binding values so the canvas shows the current state. The root view is
        // drawn at its on-screen size onto page 1, which is 1100 by 1600.
        binding.executePendingBindings()
        // draw the view onto the page
        binding.root.draw(page.canvas)

        // finish the page
        document.finishPage(page)

        // The document and stream are closed even if writing throws. The exception still
        // propagates, so sharing is skipped.
        try {
            document.writeTo(fos)
        } finally {
            document.close()
            fos.close()
        }

        // requireActivity throws if the fragment is no longer attached.
        FileShareHelper.shareFile(file, requireActivity(), "Barcode")
    }

    private fun renderQrCode() {
        // NONE mode encodes only laborAllocations. Every other mode also encodes option data
        // through gson.
        val url = if (viewModel.punchMode === SelraTorOption.NONE) {
            ClockTransferUrlHelper.buildTransferUrl(
                currentAllocations = viewModel.laborAllocations
            )
        } else {
            ClockTransferUrlHelper.buildPunch(
                gson = gson,
                viewModel = viewModel,
                locationViewModel = businessStructuresViewModel,
                currentAllocations = viewModel.laborAllocations,
                punchManager = punchManager
            )
        }

        // Produces a 600 by 600 bitmap. If generate returns null, nothing is bound and neither the
        // long-click nor the NFC button gets a listener.
        BarcodeGenerator.generate(url, width = 600, height = 600)?.let { bitMap ->
            binding.viewModel = AllocationListState().apply {
                setAllocations(buildAllocations())
                barcodeImage = bitMap
                // Shows the NFC prompt only when NFC is enabled; otherwise filterText is empty.
                filterText = if (viewModel.isNfcEnabled()) {
                    localizationManager.getResourceString("AND_offline_transfer_write_to_nfc", ColorIds.offline_transfer_write_to_nfc)
                } else ""
            }

            // Long-click to copy URL directly onto the clipboard
            binding.imageView2.setOnLongClickListener { view ->
                copyUrlToClipboard(url, this, view)
            }

            // Analytics
            val dataSize = viewModel.laborAllocations.filterNot {
                // Counts only the view model's laborAllocations, not the built list. For example,
                // three allocations with one empty code log 2.
                it.allocationCode.isEmptyAllocationCode()
            }.size
            offlineAnalytics.logOffsetDelay(dataSize.toLong())

            // Tapping the button starts an NFC write of the same URL encoded in the QR code.
            binding.closeFab.setOnClickListener { view -> startNfcWrite(this, url, view) }
        }
    }

    /**
     * Used only for NFC writes. It logs the write result and ignores discovered tags.
     */
    class NfcWriteListener : NfcListener {
        override fun onNdefDiscovered(uri: Uri?) {
            // No implementation required
        }

        override fun onWriteResult(isSuccess: Boolean, error: String) {
            Logger2.log("QrCodeViewFragment","writeStatus success: $isSuccess, error: $error")
        }
    }

    companion object
}

/**
 * Returns true so the long-click counts as consumed. The cast needs an attached activity, because
 * a null service fails the non-null cast.
 */
private fun copyUrlToClipboard(url: String, fragment: QrCodeViewFragment, view: View) : Boolean {
    val clipboardManager = fragment.activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clipData = ClipData.newPlainText("label", url)
    clipboardManager.setPrimaryClip(clipData)
    val copiedClipboardText = fragment.localizationManager.getResourceString(
        "AND_copiedClipboard", ColorIds.copied_clipboard
    )
    Toast.makeText(fragment.activity, copiedClipboardText, Toast.LENGTH_SHORT).show()
    return true
}

/**
 * Does nothing unless the host activity implements the NFC handler. Otherwise it shows the write
 * dialog with the URL and a localized hint, then installs a new listener on each tap.
 */
private fun startNfcWrite(fragment: QrCodeViewFragment, url: String, view: View) {
    if (fragment.activity is NfcActions) {
        val nfcBeam = fragment.activity as NfcActions
        val hold_near_text = fragment.localizationManager.getResourceString(
            "AND_offline_transfer_hold_near_to_write_to_nfc", ColorIds.offline_transfer_hold_near_to_write_to_nfc
        )
        nfcBeam.showNfcDialog(fragment.activity as FragmentActivity, url, hold_near_text)
        nfcBeam.setNfcListener(QrCodeViewFragment.NfcWriteListener())
    }
}
