/*
 * Top-level navigation controller that holds the controls to display. When invoked, it only logs
 * the call and registers itself with the host view through the base Controller.
 */
package com.galratra.android.models.journey.controllers

import logging.AppLogger
import activity.callbacks.NativeHostView
import com.galratra.android.models.journey.ControlsToDisplay
import com.google.gson.JsonObject

/**
 * Unlike the mini-app and webpage controllers, deeplink may be null here, and controlsToDisplay
 * defaults to an empty list.
 */
class NavigationController (

    comments: String,

    identifier: String,

    model: JsonObject,

    deeplink: String?,

    var controlsToDisplay: List<ControlsToDisplay>? = ArrayList(),

    fullscreen: Boolean? = false

) : Controller(

        comments,

        identifier,

        model,

        deeplink,

        fullscreen


){
        override fun invoke(activityInterface: NativeHostView) {

                AppLogger.logger.debug("NavigationController", "invoke() called")

                super.invoke(activityInterface)

        }


        companion object {
                @Suppress("unused")
                private const val LOGTAG = "NavigationController"
        }

}
