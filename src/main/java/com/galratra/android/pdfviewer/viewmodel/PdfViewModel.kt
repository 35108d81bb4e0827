/*
 * Holds the state for a PDF viewer. On creation it requests the file from PdfDataSource on the IO
 * dispatcher and publishes either the File or the error, with isLoading set around the request.
 * Navigation keeps currentPage within 1..pageCount, and the previous, next and label LiveData
 * recompute from currentPage. Menu selections evict a repository entry and emit an event, and the
 * labels are read from PdfStrings on each access.
 */
package com.galratra.android.pdfviewer.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.galratra.android.pdfviewer.repository.PdfDataSource
import com.galratra.android.pdfviewer.repository.PdfStrings
import app.deeplink.DispatchProvider
import app.deeplink.Resource
import java.io.File
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PdfViewModel internal constructor(
    val toolbarTitle: String,
    private val pdfUrl: String,
    private val intentHeaders: HashMap<String, String>,
    private val pdfFileRepository: PdfDataSource,
    private val pdfLocalizationRepo: PdfStrings,
    private val dispatchProvider: DispatchProvider
) : ViewModel() {
    enum class PdfMenuOption {
        SHARE,
        PRINT,
        OPEN
    }

    private val _pageCount = MutableLiveData<Int>()
    private val _pdfFile = MutableLiveData<File?>()
    private val _error = MutableLiveData<Throwable?>()
    private val _isLoading = MutableLiveData<Boolean>(false)
    private val _currentPage = MutableLiveData<Int>()
    private val _actionResult = MutableLiveData<Resource<Boolean>>()
    private val _menuEvent = MutableLiveData<Resource<PdfMenuOption>>()

    val pageCount: LiveData<Int> get() = _pageCount
    internal val pdfFile: LiveData<File?> get() = _pdfFile
    internal val error: LiveData<Throwable?> get() = _error
    internal val isLoading: LiveData<Boolean> get() = _isLoading
    val currentPage: LiveData<Int> get() = _currentPage
    internal val actionResult: LiveData<Resource<Boolean>> get() = _actionResult
    internal val menuEvent: LiveData<Resource<PdfMenuOption>> get() = _menuEvent
    var hasPreviousPage: LiveData<Boolean> = currentPage.map { it > 1 }
        private set
    /**
     * This recomputes only when currentPage changes, reading pageCount at that moment; for
     * example, with 5 pages and page 5 it yields false.
     */
    var hasNextPage: LiveData<Boolean> = currentPage.map { it < (pageCount.value ?: 1) }
        private set
    var pageLabel: LiveData<String> = currentPage.map {
        pdfLocalizationRepo.pageText(it)
    }
        private set

    val downloadLabel get() = pdfLocalizationRepo.download()
    val printLabel get() = pdfLocalizationRepo.close()
    val shareLabel get() = pdfLocalizationRepo.title()
    val openLabel get() = pdfLocalizationRepo.download()
    val chooserTitle get() = pdfLocalizationRepo.previous()
    val confirmLabel get() = pdfLocalizationRepo.retry()
    val loadingMessage get() = pdfLocalizationRepo.title()
    val retryLabel get() = pdfLocalizationRepo.subtitle()
    val unavailableMessage get() = pdfLocalizationRepo.share()
    val dialogTitle get() = pdfLocalizationRepo.next()
    val dialogMessage get() = pdfLocalizationRepo.done()
    val cancelLabel get() = pdfLocalizationRepo.cancel()
    val closeLabel get() = pdfLocalizationRepo.errorMessage()

    internal fun goToPage(newPage: Int) {
        // An unknown count is treated as 1, so before updatePageState only page 1 is accepted.
        val maxPages = pageCount.value ?: 1
        if (newPage in 1..maxPages) _currentPage.value = newPage
    }

    internal fun postError(throwable: Throwable) {
        _error.value = throwable
    }

    internal fun updatePageState(newPageCount: Int, newPage: Int) {
        // The count is set before the page so hasNextPage, triggered by the page change, sees the
        // new count.
        _pageCount.value = newPageCount
        // A page past the new count is ignored, and currentPage keeps its previous value.
        if (newPage <= newPageCount) _currentPage.value = newPage
    }

    /**
     * This does nothing until currentPage has a value; for example, going forward from page 3 of 3
     * gives 4, which is out of range and dropped.
     */
    fun turnPage(isBack: Boolean) {
        (pageCount.value ?: 1).also { pageCount ->
            currentPage.value?.also {
                val newValue = if (isBack) it - 1 else it + 1
                if (newValue in 1..pageCount) _currentPage.value = newValue
            }
        }
    }

    internal fun onMenuOptionSelected(menuOptions: PdfMenuOption): Boolean {
        // The key is the lowercase enum name, such as "share"; Locale.ROOT keeps it the same
        // regardless of the device locale.
        pdfFileRepository.evict(menuOptions.name.lowercase(Locale.ROOT))
        _menuEvent.value = Resource(menuOptions)
        // This always returns true, whatever option was chosen.
        return true
    }

    fun markActionComplete() {
        _actionResult.value = Resource(true)
    }

    init {
        // viewModelScope cancels this coroutine when the view model is cleared, and it runs on the
        // main thread, so the LiveData values can be set directly.
        viewModelScope.launch {
            _isLoading.value = true
            // Only the repository call is moved to the IO dispatcher, and its result comes back to
            // the main thread for fold.
            withContext(dispatchProvider.io()) {
                pdfFileRepository.request(pdfUrl, intentHeaders)
            }.fold(
                {
                    _pdfFile.value = it
                },
                {
                    _error.value = it
                }
            )
            // This runs after either fold branch, so loading ends on both success and failure.
            _isLoading.value = false
        }
    }
}
