/*
 * Static helpers that assign a LocalizationManager and an OfflineTransferViewModel to fields of a
 * WorkTypeSelectionFragment by direct assignment, without null checks.
 */
package com.galratra.android.selrator.ui.worktypecodeselection;

import com.galratra.android.selrator.viewmodel.OfflineTransferViewModel;

import app.localization.LocalizationManager;

import dagger.MembersInjector;

public abstract class WorkTypeSelectionFragmentMembersInjector implements MembersInjector {
  public static void injectLocalizationManager(WorkTypeSelectionFragment instance, LocalizationManager localizationManager) {
    instance.localizationManager = localizationManager;
  }

  public static void injectViewModel(WorkTypeSelectionFragment instance,
      OfflineTransferViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
