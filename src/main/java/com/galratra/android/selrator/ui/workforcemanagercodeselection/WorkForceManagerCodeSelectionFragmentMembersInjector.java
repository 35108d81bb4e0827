/*
 * Static helpers that assign a LocalizationManager, a PunchManager and an OfflineTransferViewModel
 * into fields of a WorkForceManagerCodeSelectionFragment. Each writes one field directly with no
 * null check.
 */
package com.galratra.android.selrator.ui.workforcemanagercodeselection;

import com.galratra.android.selrator.PunchManager;
import com.galratra.android.selrator.viewmodel.OfflineTransferViewModel;

import app.localization.LocalizationManager;

import dagger.MembersInjector;

public abstract class WorkForceManagerCodeSelectionFragmentMembersInjector implements MembersInjector {
  public static void injectLocalizationManager(WorkForceManagerCodeSelectionFragment instance,
      LocalizationManager localizationManager) {
    instance.localizationManager = localizationManager;
  }

  public static void injectViewModelFactory(WorkForceManagerCodeSelectionFragment instance,
      PunchManager viewModelFactory) {
    // The PunchManager is stored in selraTorDependencies.
    instance.selraTorDependencies = viewModelFactory;
  }

  /**
   * Replaces any view model already held by the fragment.
   */
  public static void injectViewModel(WorkForceManagerCodeSelectionFragment instance,
      OfflineTransferViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
