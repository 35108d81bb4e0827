package com.galratra.android.selrator.model;

import android.app.Application;

import mb.a_2;

import ta.b_2;

/**
 * Creates PunchContentProvider.SelraTorOpenHelper from an Application. The context provider
 * must supply an Application, or the cast in get() throws ClassCastException.
 */
public final class PunchContentProvider_SelraTorOpenHelper_Factory implements b_2 {
  private final a_2 contextProvider;

  public PunchContentProvider_SelraTorOpenHelper_Factory(
      a_2 contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static PunchContentProvider_SelraTorOpenHelper_Factory create(
      a_2 contextProvider) {
    return new PunchContentProvider_SelraTorOpenHelper_Factory(contextProvider);
  }

  public static PunchContentProvider.SelraTorOpenHelper newInstance(Application context) {
    return new PunchContentProvider.SelraTorOpenHelper(context);
  }

  @Override
  public PunchContentProvider.SelraTorOpenHelper get() {
    return newInstance((Application) contextProvider.get());
  }
}
