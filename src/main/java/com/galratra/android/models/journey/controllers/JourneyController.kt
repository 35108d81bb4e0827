package com.galratra.android.models.journey.controllers

import activity.callbacks.NativeHostView
import com.google.gson.JsonObject

/**
 * Opens a sub-navigation journey: the host becomes its journey controller and loads the
 * navigation journey at journey.url into the journey panel, titled navTitle.
 */
class JourneyController(
    comments: String,
    identifier: String,
    model: JsonObject,
    deeplink: String?,
    val journey: Journey,
    var navTitle: String? = null,
    fullScreenOnly: Boolean? = false
) : Controller(comments, identifier, model, deeplink, fullScreenOnly) {

    override fun invoke(activityInterface: NativeHostView) {
        super.invoke(activityInterface)
        activityInterface.attachJourneyController(this)
        activityInterface.showMessage(identifier, journey.url, deeplink, navTitle)
    }

    /**
     * Where the navigation journey's JSON is fetched from.
     */
    class Journey(
        val url: String? = null
    )
}
