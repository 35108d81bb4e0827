/*
 * Factory for the open helper nested in PunchContentProvider. get() asks the single provider for
 * its value and passes it to newInstance, which constructs a new helper on every call, so any
 * reuse must come from whoever calls get(), such as a DoubleCheck.lazy wrapper.
 */
package com.galratra.android.selrator.model;

import android.app.Application;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Creates PunchContentProvider.SelraTorOpenHelper from an Application. The context provider
 * must supply an Application, or the cast in get() throws ClassCastException.
 */
public final class PunchContentProvider_SelraTorOpenHelper_Factory implements Factory {
  private final Provider contextProvider;

  public PunchContentProvider_SelraTorOpenHelper_Factory(
      Provider contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static PunchContentProvider_SelraTorOpenHelper_Factory create(
      Provider contextProvider) {
    return new PunchContentProvider_SelraTorOpenHelper_Factory(contextProvider);
  }

  /**
   * Takes an Application directly, so a caller that already holds one skips the provider and its
   * cast.
   */
  public static PunchContentProvider.SelraTorOpenHelper newInstance(Application context) {
    return new PunchContentProvider.SelraTorOpenHelper(context);
  }

  @Override
  public PunchContentProvider.SelraTorOpenHelper get() {
    return newInstance((Application) contextProvider.get());
  }
}
