/*
 * Builds a MaffManager by passing the application and the analytics, session, network and dispatch
 * dependencies straight to its constructor, so callers get instances through a factory object.
 */
package com.galratra.android.maffmanager

import android.app.Application
import app.analytics.AnalyticsManager
import app.deeplink.DispatchProvider
import com.galratra.android.networking.NetworkManager
import com.galratra.android.session.SessionManager

class MaffManagerFactory {

    fun createMaffManager(
        application: Application,
        analyticsManager: AnalyticsManager,
        sessionManager: SessionManager,
        networkManager: NetworkManager,
        dispatchProvider: DispatchProvider
    ): MaffManager =
        MaffManager(application, analyticsManager, sessionManager, networkManager, dispatchProvider)

}
