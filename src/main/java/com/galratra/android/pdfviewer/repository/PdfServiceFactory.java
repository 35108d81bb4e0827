/*
 * Supplies PdfLocalizedStrings objects to dependency injection. get resolves the
 * LocalizationManager provider and hands the result to newInstance, which calls the constructor,
 * so each get call returns a fresh instance.
 */
package com.galratra.android.pdfviewer.repository;

import app.localization.LocalizationManager;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PdfServiceFactory implements Factory<PdfLocalizedStrings> {
  private final Provider<LocalizationManager> apiProvider;

  public PdfServiceFactory(Provider<LocalizationManager> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static PdfServiceFactory create(Provider<LocalizationManager> apiProvider) {
    return new PdfServiceFactory(apiProvider);
  }

  public static PdfLocalizedStrings newInstance(LocalizationManager apiManager) {
    return new PdfLocalizedStrings(apiManager);
  }

  @Override
  public PdfLocalizedStrings get() {
    return newInstance(apiProvider.get());
  }
}
