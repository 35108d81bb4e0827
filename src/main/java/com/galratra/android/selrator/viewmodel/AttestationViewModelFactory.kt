package com.galratra.android.selrator.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.localization.LocalizationManager

class AttestationViewModelFactory(private val localizationManager: LocalizationManager) :
    ViewModelProvider.NewInstanceFactory() {
    /**
     * Creates an AttestationViewModel with the given LocalizationManager for whatever class is
     * requested, and casts it unchecked to T for ViewModelProvider.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return AttestationViewModel(
            localizationManager
        ) as T
    }
}
