/*
 * Nine static setters each assign one provided dependency to one field of the fragment: three view
 * models (business structures, comments and offline transfer), Gson, analytics, feature flags,
 * localization, session and PunchManager. No setter reads another field, so they can run in any
 * order, and calling one again simply overwrites the earlier value. The fields are written
 * directly from this class in the same package, so they must not be private.
 */
package com.galratra.android.selrator.ui.transfer;

import app.analytics.AnalyticsManager;
import app.featureflags.FeatureFlagManager;
import app.localization.LocalizationManager;

import com.galratra.android.selrator.PunchManager;
import com.galratra.android.selrator.ui.businessstructures.BusinessStructuresViewModel;
import com.galratra.android.selrator.viewmodel.CommentsViewModel;
import com.galratra.android.selrator.viewmodel.OfflineTransferViewModel;
import com.galratra.android.session.SessionManager;
import com.google.gson.Gson;

import dagger.MembersInjector;

// Field injection helpers for OfflineTransferFragment.
public abstract class OfflineTransferFragmentInjector implements MembersInjector {

    public static void injectNavigation(OfflineTransferFragment target,
                                 BusinessStructuresViewModel navigator) {
        // The business structures view model is stored in businessStructuresViewModel, not in the
        // fragment's viewModel field.
        target.businessStructuresViewModel = navigator;
    }

    public static void injectViewModel(OfflineTransferFragment target, CommentsViewModel viewModel) {
        target.commentsViewModel = viewModel;
    }

    public static void injectGson(OfflineTransferFragment target, Gson gson) {
        target.gson = gson;
    }

    public static void injectRepository(OfflineTransferFragment target, AnalyticsManager repository) {
        target.mAnalyticsManager = repository;
    }

    public static void injectTracker(OfflineTransferFragment target, FeatureFlagManager tracker) {
        target.mFeatureFlagManager = tracker;
    }

    public static void injectFactory(OfflineTransferFragment target, LocalizationManager factory) {
        target.mLocalizationManager = factory;
    }

    public static void injectSession(OfflineTransferFragment target, SessionManager session) {
        target.sessionManager = session;
    }

    public static void injectSelraTor(OfflineTransferFragment target, PunchManager selraTor) {
        target.punchManager = selraTor;
    }

    public static void injectSharedViewModel(OfflineTransferFragment target,
                                      OfflineTransferViewModel viewModel) {
        // The OfflineTransferViewModel goes into the field viewModel, separate from the
        // commentsViewModel set above.
        target.viewModel = viewModel;
    }
}
