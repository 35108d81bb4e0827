/*
 * Static helpers that set the analytics manager and localization manager straight into a
 * PageFragment's fields, in the style of Dagger member injection.
 */
package com.galratra.android.controlgenerators;

import app.analytics.AnalyticsManager;
import dagger.MembersInjector;
import app.localization.LocalizationManager;

public abstract class PageFragmentInjector implements MembersInjector {

    public static void injectCallbacks(PageFragment fragment, AnalyticsManager callbacks) {
        fragment.analyticsTracker = callbacks;
    }

    public static void injectTextProvider(PageFragment fragment, LocalizationManager provider) {
        fragment.localizationManager = provider;
    }
}
