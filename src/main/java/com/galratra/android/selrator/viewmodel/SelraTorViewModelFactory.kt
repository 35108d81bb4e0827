/*
 * Lets a ViewModelProvider build an OfflineTransferViewModel from the activity, managers, tracker,
 * Gson and preferences passed in. The factory keeps these references for its own lifetime and
 * hands the same instances to every view model it creates, regardless of the class requested.
 */
package com.galratra.android.selrator.viewmodel

import android.app.Activity
import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.analytics.clock.OfflineTimeTracker
import app.localization.LocalizationManager
import com.galratra.android.FeatureManager
import com.galratra.android.selrator.PunchManager
import com.galratra.android.remoteconfig.RemoteConfigManager
import com.galratra.android.session.SessionManager
import com.google.gson.Gson

class SelraTorViewModelFactory(private val activity: Activity,
                                   private val localizationManager: LocalizationManager,
                                   private val punchManager: PunchManager,
                                   private val offlineAnalytics: OfflineTimeTracker,
                                   private val sessionManager: SessionManager,
                                   private val gson: Gson,
                                   private val sharedPreferences: SharedPreferences,
                                   private val remoteConfigManager: RemoteConfigManager,
                                   private val featureManager: FeatureManager
) :
        ViewModelProvider.NewInstanceFactory() {

    /**
     * The cast is unchecked because of erasure. Asking for any other ViewModel type still returns
     * an OfflineTransferViewModel, and the failure surfaces only where the caller uses it as that
     * other type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
            OfflineTransferViewModel(activity, localizationManager, punchManager, offlineAnalytics, sessionManager, gson, sharedPreferences, remoteConfigManager, featureManager) as T
}
