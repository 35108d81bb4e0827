/*
 * Injects dependencies into the recent-transfers fragment by assigning its transferViewModel and
 * localizationManager fields directly; the two static setters are independent and may run in any
 * order.
 */
package com.galratra.android.selrator.ui.transfer;

import app.localization.LocalizationManager;

import com.galratra.android.selrator.viewmodel.OfflineTransferViewModel;

import dagger.MembersInjector;

public abstract class OfflineRecentTransfersFragment_MembersInjector implements MembersInjector {

  public static void injectTransferViewModel(OfflineRecentTransfersFragment instance, OfflineTransferViewModel transferViewModel) {
    instance.transferViewModel = transferViewModel;
  }

  public static void injectLocalizationManager(OfflineRecentTransfersFragment instance, LocalizationManager localizationManager) {
    instance.localizationManager = localizationManager;
  }
}
