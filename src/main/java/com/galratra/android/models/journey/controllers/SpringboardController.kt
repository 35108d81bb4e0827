/*
 * Defines a journey controller whose invocation only logs and defers to the base Controller,
 * holding an optional list of controls to display.
 */
package com.galratra.android.models.journey.controllers

import logging.Logger2
import com.galratra.android.models.journey.ControlsToDisplay
import com.google.gson.JsonObject
import activity.callbacks.NativeHostView

class SpringboardController(
    comments: String,
    identifier: String,
    model: JsonObject,
    deeplink: String?,
    var controlsToDisplay: List<ControlsToDisplay?>? = null,
    val fullScreen: Boolean? = false
) :
    Controller(comments, identifier, model, deeplink, fullScreen) {
    override fun invoke(activityInterface: NativeHostView) {
        Logger2.logger.log(LOGTAG, "invoke() called")
        super.invoke(activityInterface)
    }

    companion object {
        private const val LOGTAG = "SpringboardController"
    }
}
