/*
 * Copies a provided view model and LocalizationManager straight into the fragment's fields. Those
 * fields must be non-private for these same-package assignments, and the two calls can run in
 * either order.
 */
package com.galratra.android.selrator.ui.businessstructures;

import app.localization.LocalizationManager;

import dagger.MembersInjector;

// Field injection helpers for BusinessStructuresFragment.
public abstract class BusinessStructuresFragmentInjector implements MembersInjector {

    public static void injectNavigator(BusinessStructuresFragment target,
                                BusinessStructuresViewModel navigator) {
        target.viewModel = navigator;
    }

    public static void injectFactory(BusinessStructuresFragment target, LocalizationManager factory) {
        target.localizationManager = factory;
    }
}
