/*
 * Static helpers that set fields on a WorkTypeCodeSelectionFragment by direct assignment, one
 * field per method, with no null checks. The values are a LocalizationManager, an
 * AnalyticsManager, an OfflineTimeTracker, a PunchManager and an OfflineTransferViewModel. Passing
 * null leaves the matching field null.
 */
package com.galratra.android.selrator.ui.worktypecodeselection;

import com.galratra.android.selrator.PunchManager;
import com.galratra.android.selrator.viewmodel.OfflineTransferViewModel;

import app.analytics.AnalyticsManager;
import app.analytics.clock.OfflineTimeTracker;
import app.localization.LocalizationManager;

import dagger.MembersInjector;

public abstract class WorkTypeCodeSelectionFragmentMembersInjector implements MembersInjector {
  public static void injectLocalizationManager(WorkTypeCodeSelectionFragment instance, LocalizationManager localizationManager) {
    instance.localizationManager = localizationManager;
  }

  /**
   * The AnalyticsManager is written to the field named preferences.
   */
  public static void injectPreferences(WorkTypeCodeSelectionFragment instance, AnalyticsManager preferences) {
    instance.preferences = preferences;
  }

  /**
   * The OfflineTimeTracker is written to the field named offlineAnalytics.
   */
  public static void injectOfflineAnalytics(WorkTypeCodeSelectionFragment instance,
      OfflineTimeTracker offlineAnalytics) {
    instance.offlineAnalytics = offlineAnalytics;
  }

  public static void injectViewModelFactory(WorkTypeCodeSelectionFragment instance,
      PunchManager viewModelFactory) {
    // The PunchManager is stored in selraTorManager.
    instance.selraTorManager = viewModelFactory;
  }

  public static void injectViewModel(WorkTypeCodeSelectionFragment instance,
      OfflineTransferViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
