/*
 * Implements the data source by delegating to the session and network managers: getSelraTorState
 * refreshes the session, and authorizeUser opens a session with the given credentials against the
 * session's API server URL.
 */
package com.galratra.android.selrator

import android.app.Activity
import app.analytics.AnalyticsManager
import app.localization.LocalizationManager
import com.galratra.android.networking.NetworkConnectivityManager
import com.galratra.android.networking.NetworkManager
import com.galratra.android.session.SessionManager

class SelraTorModelImpl(
    private val mActivity: Activity,
    private val mNetworkManager: NetworkManager,
    private val mAnalyticsManager: AnalyticsManager,
    private val mSessionManager: SessionManager,
    private val mLocalizationManager: LocalizationManager,
    private val mPunchManager: PunchManager,
    private val mNetworkConnectivityManager: NetworkConnectivityManager
) : SelraTorDataSource {

    companion object {
        private const val TAG = "SelraTorModelImpl"
    }

    override suspend fun getSelraTorState() {
        mSessionManager.refreshSession(mNetworkManager, false)
    }

    override suspend fun authorizeUser(username: String, password: String): Boolean {
        // With no active network, false is returned without any network call; when connected,
        // success means the session call returned a non-null session.
        var connected = mNetworkConnectivityManager.createActiveNetworkState(mActivity).isConnected
        if (connected) {
            val apiServerUrl = mSessionManager.getApiServerUrl()
            val siteMinderSession = mNetworkManager.createSiteMinderSession(apiServerUrl, username, password)
            return siteMinderSession != null
        }
        return false
    }
}
