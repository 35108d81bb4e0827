/*
 * Builds a PdfViewModel from the values passed to the constructor, whatever class is requested.
 * The result is cast unchecked to T, so it is correct only when PdfViewModel is the requested
 * class.
 */
package com.galratra.android.pdfviewer.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galratra.android.pdfviewer.repository.PdfDataSource
import com.galratra.android.pdfviewer.repository.PdfStrings
import app.deeplink.DispatchProvider

internal class PdfViewModelFactory(
    private val title: String,
    private val pdfUrl: String,
    private val intentHeaders: HashMap<String, String>,
    private val pdfFileRepository: PdfDataSource,
    private val pdfLocalizationRepo: PdfStrings,
    private val dispatchProvider: DispatchProvider
) : ViewModelProvider.NewInstanceFactory() {

    /**
     * Each call builds a new instance; ViewModelProvider calls this only when its store has no
     * view model for the key.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>) =
        PdfViewModel(
            title,
            pdfUrl,
            intentHeaders,
            pdfFileRepository,
            pdfLocalizationRepo,
            dispatchProvider
        ) as T
}
