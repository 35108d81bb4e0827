package com.galratra.android.selrator.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

// Supplies the hosting activity's default ViewModel factory for activity-scoped view models.
class SelraTorActivityFactory(
    private val fragment: Fragment,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // requireActivity throws IllegalStateException when the fragment is detached, so invoke
        // only while attached.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
