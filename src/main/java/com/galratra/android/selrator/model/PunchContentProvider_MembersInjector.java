package com.galratra.android.selrator.model;

import android.content.SharedPreferences;

import javax.inject.Provider;

import sa.b_2;

/**
 * Unlike the job injectors, this one holds providers and is built through create(). That lets
 * injectMembers fill a PunchContentProvider after the instance already exists.
 */
public final class PunchContentProvider_MembersInjector implements b_2 {
  private final Provider selraTorOpenHelperProvider;

  private final Provider sharedPreferencesProvider;

  public PunchContentProvider_MembersInjector(Provider selraTorOpenHelperProvider,
      Provider sharedPreferencesProvider) {
    this.selraTorOpenHelperProvider = selraTorOpenHelperProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static b_2 create(Provider selraTorOpenHelperProvider,
      Provider sharedPreferencesProvider) {
    return new PunchContentProvider_MembersInjector(selraTorOpenHelperProvider, sharedPreferencesProvider);
  }

  public static void injectSelraTorOpenHelper(PunchContentProvider instance,
      sa.a_2 selraTorOpenHelper) {
    instance.selraTorOpenHelper = selraTorOpenHelper;
  }

  public static void injectSharedPreferences(PunchContentProvider instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  /**
   * Untyped entry point. Passing anything other than a PunchContentProvider throws
   * ClassCastException.
   */
  public void injectMembers(Object instance) {
    injectMembers((PunchContentProvider) instance);
  }

  public void injectMembers(PunchContentProvider punchContentProvider) {
    // The open helper is passed through ta.a_2.b rather than as a get() value, so the field
    // receives an sa.a_2, not the helper itself.
    injectSelraTorOpenHelper(punchContentProvider, ta.a_2.b(selraTorOpenHelperProvider));
    injectSharedPreferences(punchContentProvider, (SharedPreferences) sharedPreferencesProvider.get());
  }
}
