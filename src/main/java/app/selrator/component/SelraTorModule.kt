/*
 * Builds the punch screen's objects for one FragmentActivity. Each view model comes from the
 * activity's ViewModelProvider and uses a factory from a matching create method, so a factory must
 * be built before its provide call. The presenter depends on the data source from createPunchModel
 * and on the SSO manager from createSsoManager, and the adapter takes that presenter. So the usual
 * order is model and SSO manager first, then the presenter, then the adapter. Apart from the view
 * models, every create call builds a new object.
 */
package app.selrator.component

import android.app.Activity
import android.content.SharedPreferences
import android.os.Handler
import android.os.HandlerThread
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import analytics2.AnalyticsTracker
import app.analytics.AnalyticsManager
import app.analytics.clock.OfflineTimeTracker
import app.analytics.clock.QuickClockAnalytics
import app.aim.OlpMigrationManager
import androidx.recyclerview.widget.ItemTouchHelper
import app.featureflags.FeatureFlagManager
import app.localization.LocalizationManager
import app.location.LocationTracker
import app.selrator.view.PunchLogAdapter
import app.selrator.view.SwipeFocusCallback
import app.prefs.SplitSharedPreferences
import com.galratra.android.FeatureManager
import com.galratra.android.auth.AuthManager
import com.galratra.android.biometric.BiometricManager
import com.galratra.android.networking.NetworkConnectivityManager
import com.galratra.android.networking.NetworkManager
import com.galratra.android.selrator.SelraTorDataSource
import com.galratra.android.selrator.SelraTorModelImpl
import com.galratra.android.selrator.SelraTorView
import com.galratra.android.selrator.PunchManager
import com.galratra.android.selrator.TimeRequestManager
import com.galratra.android.selrator.ui.SelraTorPresenter
import com.galratra.android.selrator.ui.businessstructures.BusinessStructuresViewModel
import com.galratra.android.selrator.ui.businessstructures.BusinessStructuresViewModelFactory
import com.galratra.android.selrator.viewmodel.AttestationViewModel
import com.galratra.android.selrator.viewmodel.AttestationViewModelFactory
import com.galratra.android.selrator.viewmodel.CommentsViewModel
import com.galratra.android.selrator.viewmodel.CommentsViewModelFactory
import com.galratra.android.selrator.viewmodel.SelraTorViewModelFactory
import com.galratra.android.selrator.viewmodel.OfflineTransferViewModel
import com.galratra.android.remoteconfig.RemoteConfigManager
import com.galratra.android.session.SessionConfigManager
import com.galratra.android.session.SessionManager
import com.galratra.android.sso.ADPNativeSSOManager
import com.galratra.android.sso.FederatedFlowInterface
import com.google.gson.Gson

/**
 * Keeps the activity that scopes the view models and the optional federated flow. Only
 * createSsoManager reads the federated flow.
 */
class SelraTorModule
    constructor(
        private val activity: FragmentActivity,
        private val federatedFlow: FederatedFlowInterface? = null
    ) {
        companion object

        // If federatedFlow was not passed to the constructor, this throws a RuntimeException
        // instead of returning, so a module built with the default null cannot supply the SSO
        // manager that createPunchPresenter needs. Otherwise each call builds a new manager with
        // the federated flow as its second argument.
        fun createSsoManager(
            activity: Activity,
            appGuid: String,
            sessionManager: SessionManager,
            networkManager: NetworkManager,
            biometricManager: BiometricManager,
            localizationManager: LocalizationManager,
            analyticsManager: AnalyticsManager,
            mobileAnalytics: AnalyticsTracker,
            sharedPreferences: SplitSharedPreferences,
            gson: Gson,
            featureManager: FeatureManager,
            mADPAuthManager: AuthManager,
            aimSdkHelper: OlpMigrationManager,
            sessionConfigManager: SessionConfigManager
        ): ADPNativeSSOManager = federatedFlow?.let {
            ADPNativeSSOManager(
                activity, it, appGuid, sessionManager, networkManager,
                biometricManager, localizationManager, analyticsManager, mobileAnalytics,
                sharedPreferences, gson, featureManager, mADPAuthManager,
                aimSdkHelper, sessionConfigManager
            )
        } ?: throw RuntimeException(
            "FederatedFlowInterface must be declared when creating the SelraTorModuleInstance to use the ADPNativeSSOManager"
        )

        // Returns the constructor's FragmentActivity, widened to Activity.
        fun getFragmentActivity(): Activity {
            return activity
        }

        // The view model is scoped to the activity. The first get creates it through the factory,
        // later gets return the same instance while the activity's ViewModelStore lives, including
        // across configuration changes. A factory passed after that is not used.
        fun provideSelraTorViewModel(
            factory: AttestationViewModelFactory
        ): AttestationViewModel {
            return ViewModelProviders.of(activity, factory)
                .get(AttestationViewModel::class.java)
        }

        // Produces the factory that provideSelraTorViewModel expects.
        fun createSelraTorViewModelFactory(
            localizationManager: LocalizationManager
        ): AttestationViewModelFactory {
            return AttestationViewModelFactory(localizationManager)
        }

        // Uses the same activity-scoped lookup as the other provide methods, so only the first
        // factory passed matters for this activity.
        fun provideBusinessStructuresViewModel(
            factory: BusinessStructuresViewModelFactory
        ): BusinessStructuresViewModel {
            return ViewModelProviders.of(activity, factory)
                .get(BusinessStructuresViewModel::class.java)
        }

        // Passes every dependency to the factory in the order of its constructor.
        fun createBusinessStructuresViewModelFactory(
            localizationManager: LocalizationManager,
            punchManager: PunchManager,
            sessionManager: SessionManager,
            gson: Gson,
            networkManager: NetworkManager
        ): BusinessStructuresViewModelFactory {
            return BusinessStructuresViewModelFactory(
                localizationManager, punchManager, sessionManager, gson, networkManager
            )
        }

        // Returns the activity-scoped CommentsViewModel, built by the factory from
        // createClockViewModelFactory on first use.
        fun provideClockViewModel(
            factory: CommentsViewModelFactory
        ): CommentsViewModel {
            return ViewModelProviders.of(activity, factory)
                .get(CommentsViewModel::class.java)
        }

        // The factory needs only the localization manager.
        fun createClockViewModelFactory(
            localizationManager: LocalizationManager
        ): CommentsViewModelFactory {
            return CommentsViewModelFactory(localizationManager)
        }

        // Each call creates a new SwipeFocusCallback, so no callback is shared between the punch
        // log's swipe helpers.
        fun createConverterFactory(): ItemTouchHelper {
            return ItemTouchHelper(SwipeFocusCallback())
        }

        // Builds a SelraTorModelImpl with this module's activity as the first argument and returns
        // it as a SelraTorDataSource. Pass that object to createPunchPresenter as selraTorModel.
        fun createPunchModel(
            networkManager: NetworkManager,
            analyticsManager: AnalyticsManager,
            sessionManager: SessionManager,
            localizationManager: LocalizationManager,
            punchManager: PunchManager,
            networkConnectivityManager: NetworkConnectivityManager
        ): SelraTorDataSource {
            return SelraTorModelImpl(
                activity,
                networkManager,
                analyticsManager,
                sessionManager,
                localizationManager,
                punchManager,
                networkConnectivityManager
            )
        }

        fun createPunchPresenter(
            punchManager: PunchManager,
            analyticsManager: AnalyticsManager,
            mobileAnalytics: AnalyticsTracker,
            localizationManager: LocalizationManager,
            myADPNativeSSOManager: ADPNativeSSOManager,
            sessionManager: SessionManager,
            biometricManager: BiometricManager,
            selraTorModel: SelraTorDataSource,
            sharedPreferencesManager: SplitSharedPreferences,
            quickClockAnalytics: QuickClockAnalytics,
            locationManager: LocationTracker,
            aimSdkHelper: OlpMigrationManager,
            timeManager: TimeRequestManager,
            featureFlagManager: FeatureFlagManager,
            featureManager: FeatureManager,
            authManager: AuthManager
        ): SelraTorView {
            // Each presenter gets its own worker thread, started before the Handler is made.
            // HandlerThread's looper is only available once the thread runs, so the Handler needs
            // start to have been called first. Work posted to threadHandler runs one item at a
            // time off the main thread.
            val mSelraTorWorkerThread =
                HandlerThread("OPWorkerThread")
            mSelraTorWorkerThread.start()
            val threadHandler = Handler(mSelraTorWorkerThread.looper)

            // The arguments follow the presenter's constructor order, with threadHandler ninth.
            // Because several parameters share types, such as the managers passed in as
            // interfaces, reordering them can compile but wire the wrong object.
            return SelraTorPresenter(
                punchManager,
                analyticsManager,
                mobileAnalytics,
                localizationManager,
                myADPNativeSSOManager,
                sessionManager,
                biometricManager,
                selraTorModel,
                threadHandler,
                sharedPreferencesManager,
                quickClockAnalytics,
                locationManager,
                aimSdkHelper,
                timeManager,
                featureFlagManager,
                featureManager,
                authManager
            )
        }

        // The view model is activity-scoped like the others, so repeated calls return the instance
        // made by the first factory.
        fun provideOfflineSyncViewModel(
            factory: SelraTorViewModelFactory
        ): OfflineTransferViewModel {
            return ViewModelProviders.of(activity, factory)
                .get(OfflineTransferViewModel::class.java)
        }

        fun createOfflineSyncViewModelFactory(
            localizationManager: LocalizationManager,
            punchManager: PunchManager,
            offlineAnalytics: OfflineTimeTracker,
            sessionManager: SessionManager,
            gson: Gson,
            sharedPreferences: SharedPreferences,
            remoteConfigManager: RemoteConfigManager,
            featureManager: FeatureManager
        ): SelraTorViewModelFactory {
            // Unlike the other factories, this one also gets the activity, along with a plain
            // SharedPreferences and the remote config and feature managers.
            return SelraTorViewModelFactory(
                activity,
                localizationManager,
                punchManager,
                offlineAnalytics,
                sessionManager,
                gson,
                sharedPreferences,
                remoteConfigManager,
                featureManager
            )
        }

        // Each call makes a new adapter. The presenter passed in should be the one from
        // createPunchPresenter, so that the list and the screen share its state.
        fun createSelraTorView(
            selraTorPresenter: SelraTorView, localizationManager: LocalizationManager
        ): PunchLogAdapter {
            // Takes the presenter typed as SelraTorView, so the adapter sends row actions
            // through the presenter.
            return PunchLogAdapter(
                selraTorPresenter,
                localizationManager
            )
        }
    }
