/*
 * Sets the two injected fields of a PunchContentProvider from two providers held by the injector.
 * injectMembers writes the open helper first, as a Lazy built with DoubleCheck.lazy, so the helper
 * provider is not called during injection. The helper is made on the first get() of that Lazy, and
 * the same one is returned afterwards. The static setters assign ready values and can be called
 * without an injector.
 */
package com.galratra.android.selrator.model;

import android.content.SharedPreferences;

import dagger.internal.DoubleCheck;
import javax.inject.Provider;

import dagger.Lazy;
import dagger.MembersInjector;

public final class PunchContentProvider_MembersInjector implements MembersInjector<PunchContentProvider> {
  private final Provider selraTorOpenHelperProvider;

  private final Provider sharedPreferencesProvider;

  public PunchContentProvider_MembersInjector(Provider selraTorOpenHelperProvider,
      Provider sharedPreferencesProvider) {
    this.selraTorOpenHelperProvider = selraTorOpenHelperProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<PunchContentProvider> create(Provider selraTorOpenHelperProvider,
      Provider sharedPreferencesProvider) {
    return new PunchContentProvider_MembersInjector(selraTorOpenHelperProvider, sharedPreferencesProvider);
  }

  public static void injectSelraTorOpenHelper(PunchContentProvider instance,
      Lazy<PunchContentProvider.SelraTorOpenHelper> selraTorOpenHelper) {
    instance.selraTorOpenHelper = selraTorOpenHelper;
  }

  public static void injectSharedPreferences(PunchContentProvider instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  @Override
  public void injectMembers(PunchContentProvider punchContentProvider) {
    // The open helper is passed through DoubleCheck.lazy rather than as a get() value, so the field
    // receives a dagger.Lazy, not the helper itself.
    injectSelraTorOpenHelper(punchContentProvider, DoubleCheck.lazy((Provider<PunchContentProvider.SelraTorOpenHelper>) selraTorOpenHelperProvider));
    // Preferences are fetched at once, so a failing preferences provider throws during
    // injectMembers. A failing helper provider only throws later, on the first Lazy get().
    injectSharedPreferences(punchContentProvider, (SharedPreferences) sharedPreferencesProvider.get());
  }
}
