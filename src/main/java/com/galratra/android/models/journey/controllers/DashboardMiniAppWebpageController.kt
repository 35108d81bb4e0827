/*
 * Dashboard form of the mini-app webpage controller. Its invoke turns navigation off on the host
 * view and then runs the inherited webpage steps. Constructor arguments pass through unchanged,
 * and fullScreenOnly keeps the parent's false default.
 */
package com.galratra.android.models.journey.controllers

import logging.AppLogger
import activity.callbacks.NativeHostView
import com.google.gson.JsonObject

class DashboardMiniAppWebpageController (

    comments: String,
    identifier: String,
    model: JsonObject,
    deeplink: String,
    title: String,
    titleToken: String,
    containerApp: String? = null,
    webpage: Controller.Webpage,
    redboxNavigation: String? = null,
    color: String? = null

) : MiniAppWebpageController(

    comments,
    identifier,
    model,
    deeplink,
    title,
    titleToken,
    containerApp,
    webpage,
    redboxNavigation,
    color
) {
    override fun invoke(activityInterface: NativeHostView) {

        AppLogger.logger.debug(LOGTAG, "invoke() called")

        //Disable navigation on the dashboard
        activityInterface.setNavigationEnabled(false)
        // Navigation stays off while the parent sets the title, toolbar and notification, and
        // fetches data when redboxNavigation is set.
        super.invoke(activityInterface)
    }

    companion object {

        private val LOGTAG = "DashboardMiniAppController"
    }
}
