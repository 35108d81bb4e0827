/*
 * Dagger factory that builds a new DocumentSharer from four resolved dependencies: the Activity,
 * NetworkManager, LocalizationManager and AnalyticsTracker. Unlike the database factories, it uses
 * no module and makes no null check, and calls the constructor directly.
 */
package com.galratra.android.documents;

import android.app.Activity;

import analytics2.AnalyticsTracker;

import app.localization.LocalizationManager;

import com.galratra.android.networking.NetworkManager;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DocumentsControllerProvider implements Factory {
  private final Provider activityProvider;

  private final Provider networkProvider;

  /**
   * Its value is cast to LocalizationManager and passed as the authManager argument.
   */
  private final Provider authProvider;

  /**
   * Its value is cast to AnalyticsTracker and becomes the tracker argument.
   */
  private final Provider moduleProvider;

  public DocumentsControllerProvider(Provider activityProvider,
      Provider networkProvider, Provider authProvider,
      Provider moduleProvider) {
    this.activityProvider = activityProvider;
    this.networkProvider = networkProvider;
    this.authProvider = authProvider;
    this.moduleProvider = moduleProvider;
  }

  public static DocumentsControllerProvider create(Provider activityProvider,
      Provider networkProvider, Provider authProvider,
      Provider moduleProvider) {
    return new DocumentsControllerProvider(activityProvider, networkProvider, authProvider, moduleProvider);
  }

  public static DocumentSharer provideDocumentsController(Activity activity,
      NetworkManager networkManager, LocalizationManager authManager, AnalyticsTracker tracker) {
    return new DocumentSharer(activity, networkManager, authManager, tracker);
  }

  @Override
  public DocumentSharer get() {
    // Every call creates a separate DocumentSharer, and the casts must follow the constructor's
    // parameter order.
    return provideDocumentsController((Activity)activityProvider.get(), (NetworkManager)networkProvider.get(), (LocalizationManager)authProvider.get(), (AnalyticsTracker)moduleProvider.get());
  }
}
