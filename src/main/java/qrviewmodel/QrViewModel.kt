/*
 * ViewModel that only holds the localization manager, QR text filter and optional position
 * listener.
 */
package qrviewmodel

import androidx.lifecycle.ViewModel
import app.localization.LocalizationManager

class QrViewModel (
    val localizationManager: LocalizationManager,
    val qrActions: QrTextFilter,
    val callbacks: PositionListener?
) : ViewModel()
