/*
 * Builds an app context by handing the activity and its session, localization, connectivity,
 * location, punch, preferences, Gson, feature, config and cache collaborators straight to
 * AppContextBase. AppEndpoints is the only argument not forwarded; its staticContentServerUrl is
 * read once and kept privately.
 */
package com.galratra.android.models

import android.app.Activity
import android.content.SharedPreferences
import androidx.annotation.Keep
import com.galratra.android.FeatureManager
import com.galratra.android.cache.NetworkObjectCache
import com.galratra.android.networking.NetworkConnectivityManager
import com.galratra.android.selrator.PunchManager
import com.galratra.android.remoteconfig.RemoteConfigManager
import com.galratra.android.session.SessionConfigManager
import com.galratra.android.session.SessionManager
import com.google.gson.Gson
import app.featureflags.FeatureFlagManager
import app.localization.LocalizationManager
import app.location.LocationTracker

/**
 * Keep stops R8 or ProGuard shrinking from removing or renaming this class.
 */
@Keep
class AppContext : AppContextBase {
    private var staticContentServerUrl: String? = null

    /**
     * Arguments go to the base constructor by position, skipping appEndpoints, so reordering
     * either list could pass same-typed values to the wrong base parameter.
     */
    constructor(
        activity: Activity,
        sessionManager: SessionManager,
        localizationManager: LocalizationManager,
        networkConnectivityManager: NetworkConnectivityManager,
        adpLocationManager: LocationTracker,
        punchManager: PunchManager,
        sharedPreferences: SharedPreferences,
        gson: Gson,
        appGuid: String,
        featureManager: FeatureManager,
        appEndpoints: AppEndpoints,
        remoteConfigManager: RemoteConfigManager,
        sessionConfigManager: SessionConfigManager,
        networkObjectCache: NetworkObjectCache,
        mFeatureFlagManager: FeatureFlagManager,
        mAppEnvironment: AppEnvironment,
    ) : super(
        activity,
        sessionManager,
        localizationManager,
        networkConnectivityManager,
        adpLocationManager,
        punchManager,
        sharedPreferences,
        gson,
        appGuid,
        featureManager,
        remoteConfigManager,
        sessionConfigManager,
        networkObjectCache,
        mFeatureFlagManager,
        mAppEnvironment,
    ) {
        // Reads the value once at construction; later reassignment on appEndpoints is not seen
        // here, and a null stays null.
        this.staticContentServerUrl = appEndpoints.staticContentServerUrl
    }
}
