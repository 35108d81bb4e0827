package com.galratra.android.pdfviewer.ui

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.galratra.android.MenuIds
import com.galratra.android.ViewIds
import com.galratra.android.ViewResourceIds
import com.galratra.android.pdfviewer.viewmodel.PdfViewModel
import com.galratra.android.pdfviewer.viewmodel.PdfViewModel.PdfMenuOption
import com.galratra.android.ui.BaseActivity
import com.bogdwellers.pinchtozoom.view.ImageViewPager
import app.databinding.PdfViewerBaseBinding
import app.deeplink.DataUri
import app.deeplink.FileHelper
import app.deeplink.PrintHelper
import app.deeplink.Resource
import app.injection.AppInjector
import di.PdfComponent
import app.pdf.PdfPagerAdapter
import util.FileShareHelper
import java.io.File
import java.io.IOException
import java.util.HashMap

/**
 * PdfActivity uses a [ViewPager] under the hood and shows one PDF page per pager item
 */
class PdfActivity : BaseActivity() {

    companion object {

        /**
         * Launches the print flow with a given PDF file.
         * @param context The context from which the print request will be launched.
         * @param file The PDF file to print.
         */
        private fun printPdf(context: Context, file: File) =
            PrintHelper(context, file).print()

        /**
         * Creates a [PdfPagerAdapter] from a given PDF file
         * @param file The file
         * @param maxPageLimit the max number of pages to keep in memory
         */
        @Throws(IOException::class)
        private fun openPageAdapter(file: File, maxPageLimit: Int): PdfPagerAdapter =
            ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
                .let { PdfRenderer(it) }
                .let { PdfPagerAdapter(it, 2.0f, maxPageLimit) }

        /**
         * The URL, title and optional headers travel as the "pdfurl", "title" and "headers"
         * extras. The headers extra is left out entirely when headers is null.
         */
        fun startWithUrl(ctx: Context, journeyURL: String, title: String?, headers: HashMap<String, String>?) {
            val intent = Intent(ctx, PdfActivity::class.java)
            intent.putExtra("pdfurl", journeyURL)
            intent.putExtra("title", title)
            headers?.let {
                intent.putExtra("headers", it)
            }
            ctx.startActivity(intent)
        }

        fun startWithDataUri(ctx: Context, dataUri: DataUri, title: String?, headers: HashMap<String, String>?) {
            val file = FileHelper.writeToCacheFile(ctx, dataUri)
            val intent = Intent(ctx, PdfActivity::class.java)
            intent.putExtra("pdfurl", Uri.fromFile(file).toString())
            intent.putExtra("title", title)
            headers?.let {
                intent.putExtra("headers", it)
            }
            ctx.startActivity(intent)
        }
    }

    private lateinit var pdfViewModel: PdfViewModel
    /**
     * This is only assigned once a PDF opens successfully, so onDestroy checks it before
     * releasing.
     */
    private lateinit var pagerAdapter: PdfPagerAdapter

    /**
     * OnPageChangeListener implementation that syncs the view model state with the
     * current view pager position
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            // no-op
        }

        /**
         * The user has scrolled to a new page - need to update the view model state.
         */
        override fun onPageSelected(position: Int) {
            // Pager positions start at 0 and view model pages start at 1, so position 0 is page 1.
            pdfViewModel.goToPage(position + 1)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float,
                                    positionOffsetPixels: Int) {
            // no-op
        }
    }

    /**
     * Handle the PdfMenuOption that was selected by launching the print,
     * share or open functionality for the loaded PDF file.
     */
    private fun handleActionEvent(event: Resource<PdfMenuOption>) {
        // Events without data are ignored. An action chosen before any PDF file has loaded is
        // dropped.
        val action = event.data ?: return
        pdfViewModel.pdfFile.value?.let { pdfFile ->
            val introText = pdfViewModel.toolbarTitle.takeIf {
                it.endsWith(".pdf", ignoreCase = true)
            }
            when (action) {
                PdfMenuOption.PRINT -> printPdf(this@PdfActivity, pdfFile)
                PdfMenuOption.SHARE -> FileShareHelper.shareFile(pdfFile, this@PdfActivity, pdfViewModel.chooserTitle, introText)
                PdfMenuOption.OPEN -> FileShareHelper.openFile(pdfFile, this@PdfActivity, pdfViewModel.chooserTitle)
            }
        }
    }

    /**
     * Handles back navigation by finishing the current activity. If there
     * are other previous activities in the back stack, they will be resumed.
     */
    private fun closeOnNavigate(view: View) = finish()

    /**
     * PDF file is ready to be loaded for viewing and paging, and the initial
     * page state can now be set
     */
    private fun onPdfFileReady(pager: ImageViewPager, binding: PdfViewerBaseBinding, file: File) = runCatching {
        // Opening may throw an IOException, and runCatching catches any failure. The pager's
        // offscreen limit is also the adapter's in-memory page limit, so it keeps as many rendered
        // pages as the pager retains.
        pagerAdapter = openPageAdapter(file, pager.offscreenPageLimit)
    }.apply {
        onSuccess {
            pager.adapter = pagerAdapter
            // A newly opened document always starts at page 1 of pagerAdapter.count pages.
            pdfViewModel.updatePageState(pagerAdapter.count, 1)
        }
        onFailure {
            // The failure goes into the view model's error state, whose observer shows the
            // unavailable dialog.
            pdfViewModel.postError(it)
        }
    }

    /**
     * Update the loading spinner based on the state of the ViewModel
     */
    private fun updateLoadingState(binding: PdfViewerBaseBinding, isLoading: Boolean) {
        binding.progressIndicator.progressBar.isVisible = isLoading
    }

    /**
     * Handle an error thrown by the ViewModel or one of its delegates.
     * For any error, the user will be shown a dialogue indicating the
     * file is currently unavailable.
     */
    private fun onPdfLoadFailed(e: Throwable) {
        // The throwable is not inspected, so every failure shows the same dialog.
        showUnavailableDialog()
    }

    /**
     * Set the viewpager to the current page retrieved from the ViewModel state.
     */
    private fun setPagerPosition(pager: ImageViewPager, page: Int) = pager.setCurrentItem(page - 1)

    /**
     * Handle a Resource emitted from the LiveData<> state defined by the ViewModel.
     * If data exists in the Resource, this callback will pop up the PDF navigation
     * dialog.
     */
    private fun handlePageSelectionEvent(event: Resource<Boolean>) {
        // Only events carrying data open the dialog.
        event.data ?: return
        showPageSelectionDialog()
    }

    private fun showPageSelectionDialog() {
        val popupFragment = PdfPageSelectionFragment()
        popupFragment.show(supportFragmentManager, "PdfPageSelectionFragment")
    }

    private fun showUnavailableDialog() {
        val popupFragment = PdfUnavailableDialogFragment()
        popupFragment.show(supportFragmentManager, "PdfUnavailableDialogFragment")
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        val builder = PdfComponent.builder()
        this.let {
            val component = builder.build(AppInjector.fromActivity(it), it)
            val factory = component.viewModelFactory()

            pdfViewModel = ViewModelProvider(it, factory).get(PdfViewModel::class.java)

            super.onCreate(savedInstanceState)

            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

            val binding = PdfViewerBaseBinding.inflate(layoutInflater)
            binding.setViewModel(pdfViewModel)
            // Without a lifecycle owner, LiveData bound in the layout would not update the views.
            binding.lifecycleOwner = this
            val toolBar = binding.toolbar.toolbar

            toolBar.setNavigationIcon(ViewResourceIds.pdf_view_back)

            toolBar.title = pdfViewModel.toolbarTitle

            setSupportActionBar(toolBar)

            toolBar.setNavigationOnClickListener { v -> closeOnNavigate(v) }

            // Pull out the ViewPager from the binding.
            val pager = binding.pager
            pager.addOnPageChangeListener(pageChangeListener)

            // Set the adapter and feed it back to the ViewModel to calculate
            // the pager boundaries.
            pdfViewModel.pdfFile.observe(this, Observer {
                // Each emitted file builds a new adapter and resets the page state to page 1.
                onPdfFileReady(pager, binding, it ?: return@Observer)
            })

            pdfViewModel.isLoading.observe(this, Observer {
                updateLoadingState(binding, it)
            })

            pdfViewModel.error.observe(this, Observer {
                onPdfLoadFailed(it ?: return@Observer)
            })

            // Keep the pager in sync with the current page held by the view model.
            pdfViewModel.currentPage.observe(this, Observer {
                setPagerPosition(pager, it)
            })

            // Show the page selection dialog when the view model asks for it.
            pdfViewModel.actionResult.observe(this, Observer {
                handlePageSelectionEvent(it)
            })

            // If an action was selected from the menu, handle it here by
            // printing, sharing or opening the loaded PDF file.
            pdfViewModel.menuEvent.observe(this, Observer {
                handleActionEvent(it)
            })

            // Set the view with the binding.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            setContentView(binding.root)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflates the menu view with intent options. They will be titled with
        // the labels provided by the view model.
        menuInflater.inflate(MenuIds.pdf_menu, menu)
        // Menu titles come from the view model rather than from the inflated menu resource.
        menu.findItem(ViewIds.menu_share).title = pdfViewModel.shareLabel
        menu.findItem(ViewIds.menu_print).title = pdfViewModel.printLabel
        menu.findItem(ViewIds.menu_open).title = pdfViewModel.downloadLabel

        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()

        // If no file was ever opened, or opening failed, there is no adapter to release.
        if (::pagerAdapter.isInitialized) {
            pagerAdapter.release()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            // The view model's result is returned as the handled flag for these three items.
            ViewIds.menu_open -> pdfViewModel.onMenuOptionSelected(PdfMenuOption.OPEN)
            ViewIds.menu_print -> pdfViewModel.onMenuOptionSelected(PdfMenuOption.PRINT)
            ViewIds.menu_share -> pdfViewModel.onMenuOptionSelected(PdfMenuOption.SHARE)
            else -> super.onOptionsItemSelected(item)
        }
    }
}
