/*
 * Implements Dagger's MembersInjector pattern as static methods, each copying one dependency
 * straight into a package-visible field of an AttestationFragment. Nothing here checks for null or
 * call order; each call simply overwrites its field.
 */
package com.galratra.android.selrator.ui;

import android.content.SharedPreferences;

import app.localization.LocalizationManager;

import com.galratra.android.selrator.viewmodel.AttestationViewModel;
import com.google.gson.Gson;

import dagger.MembersInjector;

public abstract class AttestationFragmentMembersInjector implements MembersInjector {
  public static void injectGson(AttestationFragment attestationFragment, Gson gson) {
    attestationFragment.gson = gson;
  }

  /**
   * The parameter is called repository, but the value is stored in the mLocalizationManager field.
   */
  public static void injectRepository(AttestationFragment attestationFragment,
      LocalizationManager repository) {
    attestationFragment.mLocalizationManager = repository;
  }

  public static void injectSharedPreferences(AttestationFragment attestationFragment,
      SharedPreferences sharedPreferences) {
    attestationFragment.preferences = sharedPreferences;
  }

  public static void injectAttestationViewModel(AttestationFragment attestationFragment,
      AttestationViewModel attestationViewModel) {
    // No factory is involved: the given view model instance itself becomes the fragment's
    // viewModel.
    attestationFragment.viewModel = attestationViewModel;
  }
}
