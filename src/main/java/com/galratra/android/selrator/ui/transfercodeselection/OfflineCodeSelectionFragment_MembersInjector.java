/*
 * Injects the fragment's dependencies by assigning five fields directly: viewModel,
 * transferAdapter, offlineAnalytics, analyticsManager and localizationManager. The setters are
 * independent static methods and can be called in any order.
 */
package com.galratra.android.selrator.ui.transfercodeselection;

import app.analytics.AnalyticsManager;
import app.analytics.clock.OfflineTimeTracker;
import app.localization.LocalizationManager;

import com.galratra.android.selrator.PunchManager;
import com.galratra.android.selrator.viewmodel.OfflineTransferViewModel;

import dagger.MembersInjector;

public abstract class OfflineCodeSelectionFragment_MembersInjector implements MembersInjector {

  /**
   * Each setter overwrites its field unconditionally, including with null, so a repeated call
   * leaves the last value in place.
   */
  public static void injectViewModel(OfflineCodeSelectionFragment instance, OfflineTransferViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectTransferAdapter(OfflineCodeSelectionFragment instance, PunchManager transferAdapter) {
    instance.transferAdapter = transferAdapter;
  }

  public static void injectOfflineAnalytics(OfflineCodeSelectionFragment instance,
      OfflineTimeTracker offlineAnalytics) {
    instance.offlineAnalytics = offlineAnalytics;
  }

  public static void injectAnalyticsManager(OfflineCodeSelectionFragment instance, AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }

  public static void injectLocalizationManager(OfflineCodeSelectionFragment instance, LocalizationManager localizationManager) {
    instance.localizationManager = localizationManager;
  }
}
