/*
 * Lets a ViewModelProvider create a CommentsViewModel bound to the given LocalizationManager,
 * whatever class is requested.
 */
package com.galratra.android.selrator.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.localization.LocalizationManager

class CommentsViewModelFactory(private val localizationManager: LocalizationManager) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = CommentsViewModel(localizationManager) as T
}
