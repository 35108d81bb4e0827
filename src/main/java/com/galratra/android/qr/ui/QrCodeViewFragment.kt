/*
 * Shows the value held by the activity-scoped BarcodeViewModel as an 800 by 800 barcode image. A
 * long press on the image copies the value to the clipboard. The share menu item draws the whole
 * bound view onto a one-page PDF in the cache directory and passes that file to FileShareHelper.
 * onCreate must set mViewModel before onCreateView uses it, and mBinding must exist before
 * sharePdf draws it.
 */
package com.galratra.android.qr.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.pdf.PdfDocument
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.barcode.BarcodeViewModel
import app.databinding.ImageBinding
import barcode.BarcodeGenerator
import com.galratra.android.ColorIds
import com.galratra.android.StringIds
import com.galratra.android.ViewIds
import util.FileShareHelper
import java.io.File
import java.io.FileOutputStream

class QrCodeViewFragment : Fragment() {

    private lateinit var mBinding: ImageBinding
    private lateinit var mViewModel: BarcodeViewModel

    companion object {
        /**
         * Declared as an extension inside the companion so it can read the private mViewModel;
         * returning true tells the long-click listener the event was consumed.
         */
        private fun QrCodeViewFragment.copyQrText(originalView: View): Boolean {
            val clipboard: ClipboardManager? =
                activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("label", mViewModel.barcodeData)
            clipboard?.setPrimaryClip(clip)
            Toast.makeText(activity, ColorIds.copiedToClipboard, Toast.LENGTH_SHORT).show()
            return true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so it gets the instance QrActivity created from the "value"
        // extra when that activity already made one.
        mViewModel = ViewModelProviders.of(requireActivity()).get(BarcodeViewModel::class.java)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(StringIds.qrCodeView, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun sharePdf() {

        // Files go in a "share" folder under the cache directory, which is created when it does
        // not exist yet.
        val sharePath = File(activity?.cacheDir, "share")
        if (!sharePath.exists()) {
            sharePath.mkdirs()
        }

        // The temp name gets a unique part, so repeated shares do not overwrite one another.
        val tempFile = File.createTempFile("barcode", ".pdf", sharePath)
        val oStream = FileOutputStream(tempFile)

        val document = PdfDocument()
        try {
            // The page is 1100 by 1600 and numbered 1; the root view is drawn at its current size
            // and is not scaled to fit.
            val pageInfo = PdfDocument.PageInfo.Builder(1100, 1600, 1).create()
            val page = document.startPage(pageInfo)
            val canvas = page.canvas

            // Applies pending binding changes so the drawn view shows current values.
            mBinding.executePendingBindings()
            val rootView = mBinding.root
            rootView.draw(canvas)

            document.finishPage(page)

            document.writeTo(oStream)
        } finally {
            // The nested finally still closes the stream if closing the document throws.
            try {
                document.close()
            } finally {
                oStream.close()
            }
        }

        // Called only after the stream is closed, so the shared file holds the complete PDF.
        FileShareHelper.shareFile(tempFile, requireActivity(), "Barcode")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            ViewIds.actionShare -> {
                sharePdf()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (activity as AppCompatActivity).supportActionBar?.setTitle(getString(ColorIds.qrCodeTitle))
        mBinding = ImageBinding.inflate(inflater, container, false)
        showQrCode()
        return mBinding.root
    }
    private fun showQrCode() {
        val bitmap =
            BarcodeGenerator.generate(mViewModel.barcodeData, 800, 800)
        // When the generator gives null, the image stays empty and no copy-on-long-press listener
        // is attached.
        bitmap ?: return
        mBinding.icon.setImageBitmap(bitmap)
        mBinding.icon.setOnLongClickListener { copyQrText(it) }
    }
}
