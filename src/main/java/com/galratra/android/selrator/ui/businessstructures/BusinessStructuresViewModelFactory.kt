/*
 * Builds BusinessStructuresViewModel with the five dependencies its constructor needs, which a
 * no-argument factory cannot supply. create does not consult modelClass and always returns a
 * BusinessStructuresViewModel cast to T, so it serves only requests for that class.
 */
package com.galratra.android.selrator.ui.businessstructures

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galratra.android.networking.NetworkManager
import com.galratra.android.selrator.PunchManager
import com.galratra.android.session.SessionManager
import com.google.gson.Gson
import app.localization.LocalizationManager

class BusinessStructuresViewModelFactory(
    private val localizationManager: LocalizationManager,
    private val punchManager: PunchManager,
    private val sessionManager: SessionManager,
    private val gson: Gson,
    private val networkManager: NetworkManager
) : ViewModelProvider.NewInstanceFactory() {
    /**
     * Each call makes a new instance; ViewModelProvider keeps it per owner, so the same instance
     * survives configuration changes.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return BusinessStructuresViewModel(
            localizationManager,
            punchManager,
            sessionManager,
            gson,
            networkManager
        ) as T
    }
}
