/*
 * Builds QrViewModel instances from the three dependencies given to the factory.
 */
package qrviewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.localization.LocalizationManager

class QrViewModelFactory(
    private val localizationManager: LocalizationManager,
    private val qrActions: QrTextFilter,
    private val callbacks: PositionListener?
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts ViewModel or any supertype of QrViewModel. Any other class
        // throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(QrViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return QrViewModel(localizationManager, qrActions, callbacks) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
