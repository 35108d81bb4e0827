/*
 * Dashboard form of the mini-app controller. Its invoke first turns navigation off on the host
 * view and then runs the MiniAppController steps. Every constructor argument passes through
 * unchanged, and fullscreen keeps that class's false default.
 */
package com.galratra.android.models.journey.controllers

import logging.AppLogger
import activity.callbacks.NativeHostView
import com.google.gson.JsonObject
import com.google.gson.JsonArray

class DashboardMiniAppController (

    comments: String,
    identifier: String,
    model: JsonObject,
    deeplink: String,
    title: String,
    titleToken: String,
    parametersPropertyPath: JsonArray? = null,
    parameters: JsonObject? = null,
    miniApp: MiniAppController.MiniApp? = null

) : MiniAppController(

    comments,
    identifier,
    model,
    deeplink,
    title,
    titleToken,
    parametersPropertyPath,
    parameters,
    miniApp

){
    override fun invoke(activityInterface: NativeHostView) {

        AppLogger.logger.debug(LOGTAG, "invoke() called")

        //Disable navigation on the dashboard
        activityInterface.setNavigationEnabled(false)
        // Navigation is already off when the parent registers this controller, fetches the
        // mini-app data, sets the title and stores the url.
        super.invoke(activityInterface)
    }

    companion object {
        private val LOGTAG = "DashboardMiniAppController"
    }
}
