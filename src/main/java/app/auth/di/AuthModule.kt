/*
 * Supplies login wiring derived from an activity: the activity as a Context, the logout flag and
 * launch slide read from its intent, a LoginPresenterImpl built from the given collaborators, and
 * whether the user counts as federated. The methods keep no state, so they can be called in any
 * order. createLoginController takes the launch slide, the logout flag and the federation flag as
 * plain arguments, matching the values the other methods return.
 */
package app.auth.di

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import com.galratra.android.FeatureManager
import com.galratra.android.auth.AimSdkManager
import com.galratra.android.auth.AuthManager
import com.galratra.android.auth.LoginPresenter
import com.galratra.android.auth.LoginPresenterImpl
import com.galratra.android.auth.AuthManagerBase
import com.galratra.android.models.AppEnvironment
import com.galratra.android.networking.NetworkConnectivityManager
import com.galratra.android.networking.tokenauth.BackgroundTokenReporter
import com.galratra.android.remoteconfig.RemoteConfigManager
import com.galratra.android.session.SessionManager
import com.galratra.android.sso.ADPNativeSSOManager
import analytics2.AnalyticsTracker
import app.analytics.AnalyticsManager
import app.aim.OlpMigrationManager
import app.prefs.SplitSharedPreferences
import kotlinx.coroutines.CoroutineScope

class AuthModule {

    fun asContext(activity: Activity): Context {
        return activity
    }

    fun isFromLogout(activity: Activity): Boolean {
        // Defaults to false when the intent, its extras or the key is absent.
        return activity.intent?.extras?.getBoolean("fromLogout") ?: false
    }

    fun getLaunchSlide(activity: Activity): String {
        // An absent intent or extra gives an empty string, so the presenter receives a non-null
        // slide name.
        return activity.intent?.getStringExtra("launchSlide") ?: ""
    }

    fun createLoginController(
        mADPAuthManager: AuthManager,
        mobileAnalytics: AnalyticsTracker,
        analyticsManager: AnalyticsManager,
        sharedPreferences: SplitSharedPreferences,
        sessionManager: SessionManager,
        launchSlide: String,
        isFromLogout: Boolean,
        isPrnToFederatedUser: Boolean,
        tokenAnalytics: BackgroundTokenReporter,
        coroutineScope: CoroutineScope,
        aimSdkHelper: OlpMigrationManager,
        featureManager: FeatureManager,
        mADPNativeSSOManager: ADPNativeSSOManager,
        mRemoteConfigManager: RemoteConfigManager,
        mNetworkConnectivityManager: NetworkConnectivityManager,
        mContext: Context,
        mAimSdkManager: AimSdkManager
    ): LoginPresenter {
        // Arguments are passed by position in the same order as the parameter list. Reordering
        // either side would silently swap values of the same type, such as the two Boolean flags
        // or the several manager objects.
        return LoginPresenterImpl(
            mADPAuthManager,
            mobileAnalytics,
            analyticsManager,
            sharedPreferences,
            sessionManager,
            launchSlide,
            isFromLogout,
            isPrnToFederatedUser,
            tokenAnalytics,
            coroutineScope,
            aimSdkHelper,
            featureManager,
            mADPNativeSSOManager,
            mRemoteConfigManager,
            mNetworkConnectivityManager,
            mContext,
            mAimSdkManager
        )
    }

    fun isPrnToFederatedUser(
        sharedPreferences: SharedPreferences,
        adpNativeSSOManager: ADPNativeSSOManager,
        appEnvironment: AppEnvironment
    ): Boolean {
        // The saved login type is looked up per environment name, so a FEDERATED login stored
        // under another environment does not count here.
        val userType = AuthManagerBase.getLoginUserType(sharedPreferences, appEnvironment.envName)
        val isPuidPresent = adpNativeSSOManager.buildFederatedClientUrl().isNotEmpty()
        // Either signal is enough: a stored FEDERATED type, or a non-empty federated client URL
        // from the SSO manager, even when the stored type differs.
        return (userType == AuthManagerBase.LoginUserType.FEDERATED || isPuidPresent)
    }
}
