/*
 * Hands every ViewModel request an OcrViewModel built on the one repository, cast unchecked to the
 * requested type.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.welnolor.mobileocr.repository.BankRoutingRepository

class OcrViewModelFactory(private val repository: BankRoutingRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = OcrViewModel(repository) as T
}
