/*
 * Builds an outbound SSO URL from the session's API server URL plus its outbound auth path. It
 * adds clientId, redirect_uri and each tag as query parameters, then returns the redirect location
 * the network manager reports for that URL, or an empty string.
 */
package com.galratra.android.sso

import android.net.Uri

import com.galratra.android.networking.NetworkManager
import com.galratra.android.session.SessionManager

import java.util.UUID

import logging.Logger

class OutboundSsoManager(
    mADPNetworkManager: NetworkManager,
    mSessionManager: SessionManager,
) {

    companion object

    private val networkManager: NetworkManager = mADPNetworkManager
    private val sessionManager: SessionManager = mSessionManager

    private fun buildBaseUrl(): String =
        sessionManager.getApiServerUrl() + sessionManager.getServerSession()?.outboundSSOAuthURI

    fun performOutboundSso(clientId: String, redirectUri: String, tags: Map<String?, String?>?): String {
        // Checked first so buildBaseUrl never runs with a missing auth path.
        if (sessionManager.getServerSession()?.outboundSSOAuthURI == null) return ""
        val builder = Uri.parse(buildBaseUrl()).buildUpon()
            .appendQueryParameter("clientId", clientId)
            .appendQueryParameter("redirect_uri", redirectUri)
        tags?.entries?.forEach { entry ->
            builder.appendQueryParameter(entry.key, entry.value)
        }

        val uri = builder.build().toString()
        // A fresh random UUID is passed as the cookies argument on each call.
        val cookies = UUID.randomUUID().toString()
        Logger.log("ADPOutboundSSOManager",
                "Calling doOutboundSSOCall with url = $uri")
        return networkManager.getSsoRedirectLocation(uri, cookies) ?: ""
    }
}
